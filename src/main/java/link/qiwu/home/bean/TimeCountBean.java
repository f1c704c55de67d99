package link.qiwu.home.bean;

/**
 * EventBus event posted by TimeCount when the device registration wait has run out.
 */
public class TimeCountBean {
    /**
     * TimeCount always posts true.
     */
    private final boolean finished;

    public TimeCountBean(boolean finished) {
        this.finished = finished;
    }

    public boolean isFinished() {
        return finished;
    }
}
