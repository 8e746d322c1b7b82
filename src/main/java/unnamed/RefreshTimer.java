/*
 * Schedules one delayed page change. start cancels any pending timer through stop, then makes a
 * java.util.Timer whose task asks the context to open url once seconds have passed. stop cancels
 * it, so a stopped timer never opens anything.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

/**
 * refresh: takes no space; opens url when seconds have passed since start.
 */
public class RefreshTimer extends Container {

    private final String url;
    private final int seconds;
    private Timer timer;

    public RefreshTimer(String url, int seconds, PageContext ctx) {
        super(ctx);
        this.url = url;
        this.seconds = seconds;
    }

    public void start() {
        stop();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                // Runs on the Timer's own background thread, not the event thread; the href is url
                // and the other two arguments are null.
                context.open(url, null, null);
            }
        }, seconds * 1000L);
    }

    public void stop() {
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
