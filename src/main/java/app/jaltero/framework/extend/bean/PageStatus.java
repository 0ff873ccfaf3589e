package app.jaltero.framework.extend.bean;

/**
 * A change of the app's state ("active", "deactive" ...) told to a page.
 */
public class PageStatus {
    private final String status;
    private final Object message;

    public PageStatus(String status, Object message) {
        this.status = status;
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public Object getMessage() {
        return message;
    }
}
