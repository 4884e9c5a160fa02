/*
 * Drives the game-side calls in one Robolectric test. It records game progress through two
 * provider singletons and reads each row back through the ContentResolver. It then runs a rewarded
 * video and a banner through the ad SDK, and finally invokes the SDK's tracking job handler twice
 * by reflection. The activity field is built first in playTheGame and then shared by every helper
 * as context, ad host and source of the resolver. Each provider needs setContext before its calls,
 * and the main looper is idled after each ad call so that posted callbacks run before the next
 * step.
 */
package com.jalvevik.americanblocksnipersurvival;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrorio.americansnipertransitionprovider.AmericanTransitionProvider;
import com.alrorio.americansnipertransitionprovider.GamesContract;
import com.alrorio.transition.GameEntry;
import com.alrorio.transition.TransitionProvider;
import com.elmelia.ads.lw.LVDOAdRequest;
import com.elmelia.ads.lw.LVDOAdSize;
import com.elmelia.ads.lw.LVDOBannerAd;
import com.elmelia.ads.lw.LVDOBannerAdListener;
import com.elmelia.ads.lw.LVDOConstants;
import com.elmelia.ads.lw.LVDORewardedAd;
import com.elmelia.ads.lw.RewardedAdListener;
import com.elmelia.ads.lw.TrackingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric stands in for the game engine that hosts this code, and this example
 * does the game's part. Run it with: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /**
     * Set at the start of playTheGame, and read by every helper below, so no helper can run before
     * that test has built it.
     */
    private Activity activity;

    /** The stored row of a game, as another game reads it through the provider. */
    private String state(Uri uri, String[] projection, String game) {
        // The game name is bound as a selection argument rather than pasted into the selection
        // text. A null projection, as the second provider passes, asks for every column.
        Cursor cursor = activity.getContentResolver().query(uri, projection, "gameName = ?", new String[] {game}, null);
        StringBuilder row = new StringBuilder();
        // Every matching row is appended, so two rows for one game would print as two runs of
        // name=value pairs.
        while (cursor.moveToNext()) {
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                row.append(' ').append(cursor.getColumnName(i)).append('=').append(cursor.getString(i));
            }
        }
        cursor.close();
        // When no row matched, nothing was appended and a fixed marker is returned. Both branches
        // begin with a space so they follow the " |" that the caller prints.
        return row.length() == 0 ? " no row" : row.toString();
    }

    @Test
    public void playTheGame() throws Exception {
        // setup() takes the Activity through create, start, resume and visible, so its content
        // view exists when the banner is added later.
        activity = Robolectric.buildActivity(Activity.class).setup().get();

        AmericanTransitionProvider american = AmericanTransitionProvider.instance();
        american.setContext(activity);
        Uri uri = GamesContract.CONTENT_URI;
        String[] all = GamesContract.Games.PROJECTION_ALL;
        System.out.println("== " + uri + " ==");
        // Each call's own return value is printed before the row as another game would read it.
        // The repeated InsertGame(sniper) two lines down shows how a duplicate name is answered.
        System.out.println("InsertGame(sniper): " + american.InsertGame("sniper") + " |" + state(uri, all, "sniper"));
        System.out.println("InsertGame(survival): " + american.InsertGame("survival") + " |" + state(uri, all, "survival"));
        System.out.println("InsertGame(sniper) again: " + american.InsertGame("sniper"));
        System.out.println("Level6Finished(sniper): " + american.Level6Finished("sniper") + " |" + state(uri, all, "sniper"));
        System.out.println("SaveFinishedGame(survival, 120, 3, gold): " + american.SaveFinishedGame("survival", "120", "3", "gold")
                + " |" + state(uri, all, "survival"));
        // Its result is not printed, so only the row read afterwards shows what it did.
        american.ReceiveReward("survival");
        System.out.println("ReceiveReward(survival): |" + state(uri, all, "survival"));
        System.out.println("GetGame(sniper): " + american.GetGame("sniper") + ", GetGame(unknown): " + american.GetGame("unknown"));

        // The second provider gets the same sequence against its own URI, with a null projection
        // instead of a column list.
        TransitionProvider second = TransitionProvider.instance();
        second.setContext(activity);
        uri = GameEntry.CONTENT_URI;
        System.out.println("== " + uri + " ==");
        System.out.println("InsertGame(sniper): " + second.InsertGame("sniper") + " |" + state(uri, null, "sniper"));
        System.out.println("InsertGame(sniper) again: " + second.InsertGame("sniper"));
        System.out.println("Level6Finished(sniper): " + second.Level6Finished("sniper") + " |" + state(uri, null, "sniper"));
        System.out.println("SaveFinishedGame(sniper, 80, 2, silver): " + second.SaveFinishedGame("sniper", "80", "2", "silver")
                + " |" + state(uri, null, "sniper"));
        second.ReceiveReward("sniper");
        System.out.println("ReceiveReward(sniper): |" + state(uri, null, "sniper"));
        System.out.println("GetGame(sniper): " + second.GetGame("sniper") + ", GetGame(unknown): " + second.GetGame("unknown"));

        // Routing Robolectric's log output to stdout makes the SDK's Log calls show up between the
        // printed results. It is reset to null at the end so the stream does not outlive this
        // test.
        ShadowLog.stream = System.out;
        playRewardedVideo();
        showBanner();
        fireTrackingJob();
        // A second run is needed because the rewarded video and the banner have each queued one
        // item by this point.
        fireTrackingJob();
        ShadowLog.stream = null;
    }

    /** The game's banner: load it, then show its view in the Activity's layout. */
    private void showBanner() {
        System.out.println("== banner ==");
        // A one-element array lets the anonymous listener reach the banner it belongs to: a
        // captured local must be effectively final, and the listener is created before the
        // constructor has returned.
        final LVDOBannerAd[] banner = new LVDOBannerAd[1];
        banner[0] = new LVDOBannerAd(activity, LVDOAdSize.BANNER, "banner", new LVDOBannerAdListener() {
            @Override
            public void onBannerAdLoaded(View bannerView) {
                // The title and action views are looked up by IDs from the SDK's inmobi resources,
                // so this assumes the loaded view was inflated from that layout.
                System.out.println(">> banner loaded, partner: " + banner[0].getWinningPartnerName()
                        + ", title: " + ((TextView) bannerView.findViewById(com.elmelia.ads.lw.inmobi.R.id.adTitle)).getText()
                        + ", action: " + ((TextView) bannerView.findViewById(com.elmelia.ads.lw.inmobi.R.id.adAction)).getText());
                ((ViewGroup) activity.findViewById(android.R.id.content)).addView(bannerView);
            }

            @Override
            public void onBannerAdFailed(View bannerView, LVDOConstants.LVDOErrorCode errorCode) {
                System.out.println(">> banner failed: " + errorCode);
            }

            @Override
            public void onBannerAdClicked(View bannerView) {
                System.out.println(">> banner clicked");
            }

            @Override
            public void onBannerAdClosed(View bannerView) {
                System.out.println(">> banner closed");
            }
        });
        banner[0].loadAd(new LVDOAdRequest(activity));
        // Idling runs the posted load callbacks now; without it, the listener would not fire
        // before this method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The system's part: run the tracking job that the SDK scheduled. Each run sends one pending
     * item to the ad server (stubs/AdServer.java on the settings' port): the reward, then the
     * banner's impression.
     */
    private void fireTrackingJob() throws Exception {
        System.out.println("== tracking job run ==");
        // Prints the id and service class of each job the SDK has scheduled, before the job is run
        // by hand.
        for (JobInfo job : activity.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            System.out.println("scheduled job " + job.getId() + ": " + job.getService().getClassName());
        }
        // Robolectric creates the service outside the system, so nothing would run its work unless
        // it is called directly.
        TrackingManager service = Robolectric.buildService(TrackingManager.class).create().get();
        // onHandleWork cannot be called from this class, so it is reached by reflection with
        // setAccessible. An empty Intent is enough to start the run.
        Method onHandleWork = TrackingManager.class.getDeclaredMethod("onHandleWork", Intent.class);
        onHandleWork.setAccessible(true);
        onHandleWork.invoke(service, new Intent());
    }

    /** The game's rewarded video: load, show, then load again. */
    private void playRewardedVideo() {
        System.out.println("== rewarded video ==");
        LVDORewardedAd rewarded = new LVDORewardedAd(activity, "rewarded", new RewardedAdListener() {
            @Override
            public void onRewardedVideoLoaded(LVDORewardedAd ad) {
                System.out.println(">> rewarded video loaded, partner: " + ad.getWinningPartnerName());
            }

            @Override
            public void onRewardedVideoFailed(LVDORewardedAd ad, LVDOConstants.LVDOErrorCode errorCode) {
                System.out.println(">> rewarded video failed: " + errorCode);
            }

            @Override
            public void onRewardedVideoShown(LVDORewardedAd ad) {
                System.out.println(">> rewarded video shown, partner: " + ad.getWinningPartnerName());
            }

            @Override
            public void onRewardedVideoShownError(LVDORewardedAd ad, LVDOConstants.LVDOErrorCode errorCode) {
                System.out.println(">> rewarded video not shown: " + errorCode);
            }

            @Override
            public void onRewardedVideoDismissed(LVDORewardedAd ad) {
                System.out.println(">> rewarded video dismissed");
            }

            @Override
            public void onRewardedVideoCompleted(LVDORewardedAd ad) {
                System.out.println(">> rewarded video completed: player-1 earns 50 coins");
            }
        });
        // Idles once before loading, so any work that the constructor posted to the main looper
        // has finished first.
        shadowOf(Looper.getMainLooper()).idle();
        rewarded.loadAd(new LVDOAdRequest(activity));
        shadowOf(Looper.getMainLooper()).idle();
        // The completion callback prints the 50 coins for player-1 itself and does not read them
        // back from the SDK.
        rewarded.showRewardAd("game-secret", "player-1", "coins", "50");
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== second load: the ad prefetched after the dismissal serves it ==");
        // This load relies on the ad fetched after the dismissal, so it only works once the show
        // above has been idled.
        rewarded.loadAd(new LVDOAdRequest(activity));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
