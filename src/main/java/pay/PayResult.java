/*
 * Holds a payment outcome, meant to travel as the obj of a MSG_RESULT message to onResult; every
 * field stays unset, false or null, until its setter is called.
 */
package pay;

public class PayResult {
    /**
     * Defaults to false, so a result whose setSuccess was never called reads as a failure.
     */
    private boolean success;
    private String result;
    private String resultStatus;
    private String memo;
    private String signature;

    public String getResult() {
        return result;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getSignature() {
        return signature;
    }

    public boolean getSuccess() {
        return success;
    }

    public void setResult(String r) {
        result = r;
    }

    public void setSuccess(boolean s) {
        success = s;
    }

    public void setResultStatus(String r) {
        resultStatus = r;
    }

    public void setMemo(String m) {
        memo = m;
    }

    public void setSignature(String sig) {
        signature = sig;
    }
}
