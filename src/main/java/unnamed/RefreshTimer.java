package unnamed;

/** SKELETON */
public class RefreshTimer extends Container {

    public RefreshTimer(String url, int seconds, PageContext ctx) {
        super(ctx);
    }

    public void start() {
    }

    public void stop() {
    }
}
