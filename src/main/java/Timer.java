/*
 * Fires every 100 ms, tracking time since the last start and a running total summed at each stop.
 */
import java.awt.event.ActionListener;

/**
 * Stop clock based on the Swing timer
 */

public class Timer extends javax.swing.Timer
{
	private long startTime;
	private long runningTime = 0;
	/**
	 * Millisecond threshold that SorteioPanel compares with getElapsedTime; start and reset clear
	 * it.
	 */
	public  long eventTime;

	public Timer (ActionListener listener)
	{
		super (100, listener);
	}

	@Override
	public void start()
	{
		eventTime = 0;
		startTime = System.currentTimeMillis();
		super.start();
	}

	@Override
	public void stop()
	{
		runningTime += (System.currentTimeMillis() - startTime);
		super.stop();
	}

	public void reset()
	{
		eventTime = 0;
		startTime = runningTime = 0;
	}

	public long getElapsedTime()
	{
		return (System.currentTimeMillis() - startTime);
	}

	public long getRunningTime()
	{
		return (runningTime + (System.currentTimeMillis() - startTime));
	}
}
