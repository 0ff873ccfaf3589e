/*
 * A mutable holder for what one page shows, filled by PageActivity.createPageInfo from the
 * launching intent.
 */
package app.jaltero.framework.extend.bean;

/**
 * What a page shows: its name, type ("weex" or "web"), url, params and status bar style.
 */
public class PageBean {
    private String pageName;
    /**
     * Stays "weex" unless the page is recognised as a web page, which makes loadPage render
     * through Weex by default.
     */
    private String pageType = "weex";
    private String url;
    /**
     * Either the intent's "params" extra or a map of all its extras. It is handed to the page
     * untouched.
     */
    private Object params;
    private String statusBarType = "normal";

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Object getParams() {
        return params;
    }

    public void setParams(Object params) {
        this.params = params;
    }

    public String getStatusBarType() {
        return statusBarType;
    }

    public void setStatusBarType(String statusBarType) {
        this.statusBarType = statusBarType;
    }
}
