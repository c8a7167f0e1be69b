// Stand-in for Mob SMSSDK 2.x (cn.smssdk), which no registry serves: the listener that
// SMSSDK.registerEventHandler takes; afterEvent gets each result (on the main looper).
package cn.smssdk;

public abstract class EventHandler {

    /**
     * @param event  SMSSDK.EVENT_GET_VERIFICATION_CODE or SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE
     * @param result SMSSDK.RESULT_COMPLETE or SMSSDK.RESULT_ERROR
     * @param data   on RESULT_ERROR a Throwable telling why
     */
    public void afterEvent(int event, int result, Object data) {
    }
}
