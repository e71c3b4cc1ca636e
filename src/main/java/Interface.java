/**
 * Declares a readiness check, a title update and header table access for implementers.
 */
public interface Interface {

    boolean isReady();
    void updateTitle(String str);
    String[][] headerData();
}
