/**
 * Thread base whose subclasses report steps and progress; goAhead sets resume and wakes one waiter
 * on this object's lock.
 */
public abstract class Abstract extends Thread {
    
    public boolean resume = false;
    
    abstract int steps();
    
    abstract int status();
    
    public void goAhead() {
        synchronized(this) {
            resume = true;
            notify();
        }
    }
    
    public abstract void run();
}
