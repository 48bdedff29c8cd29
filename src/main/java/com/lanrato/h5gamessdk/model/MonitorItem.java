package com.lanrato.h5gamessdk.model;

/**
 * One telemetry step (e.g. a one-key login step): labels, result and start/end times in ms.
 * end() only records the end time, so an item can be ended, relabelled and reported again.
 */
public class MonitorItem {

    private String bizId = "";
    private String step = "";
    private String result = "";
    private String logInfo = "";
    /**
     * 0 means start() has not run.
     */
    private long startTime;
    private long endTime;

    /**
     * Calling it again restarts the timing. If end() already ran, getCost() is not positive until
     * end() runs again.
     */
    public void start() {
        startTime = System.currentTimeMillis();
    }

    public void end() {
        endTime = System.currentTimeMillis();
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getLogInfo() {
        return logInfo;
    }

    public void setLogInfo(String logInfo) {
        this.logInfo = logInfo;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * 0 until both start() and end() have run.
     */
    public long getCost() {
        // Start at 1000 and end at 1250 give 250. end() without start() gives 0, not the raw end
        // time.
        if (startTime == 0 || endTime == 0) {
            return 0;
        }
        return endTime - startTime;
    }
}
