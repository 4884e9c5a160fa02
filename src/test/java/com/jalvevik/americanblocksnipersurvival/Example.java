package com.jalvevik.americanblocksnipersurvival;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;

import com.alrorio.americansnipertransitionprovider.AmericanTransitionProvider;
import com.alrorio.americansnipertransitionprovider.GamesContract;
import com.alrorio.transition.GameEntry;
import com.alrorio.transition.TransitionProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Robolectric stands in for the game engine that hosts this code, and this example
 * does the game's part. Run it with: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    private Activity activity;

    /** The stored row of a game, as another game reads it through the provider. */
    private String state(Uri uri, String[] projection, String game) {
        Cursor cursor = activity.getContentResolver().query(uri, projection, "gameName = ?", new String[] {game}, null);
        StringBuilder row = new StringBuilder();
        while (cursor.moveToNext()) {
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                row.append(' ').append(cursor.getColumnName(i)).append('=').append(cursor.getString(i));
            }
        }
        cursor.close();
        return row.length() == 0 ? " no row" : row.toString();
    }

    @Test
    public void playTheGame() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();

        AmericanTransitionProvider american = AmericanTransitionProvider.instance();
        american.setContext(activity);
        Uri uri = GamesContract.CONTENT_URI;
        String[] all = GamesContract.Games.PROJECTION_ALL;
        System.out.println("== " + uri + " ==");
        System.out.println("InsertGame(sniper): " + american.InsertGame("sniper") + " |" + state(uri, all, "sniper"));
        System.out.println("InsertGame(survival): " + american.InsertGame("survival") + " |" + state(uri, all, "survival"));
        System.out.println("InsertGame(sniper) again: " + american.InsertGame("sniper"));
        System.out.println("Level6Finished(sniper): " + american.Level6Finished("sniper") + " |" + state(uri, all, "sniper"));
        System.out.println("SaveFinishedGame(survival, 120, 3, gold): " + american.SaveFinishedGame("survival", "120", "3", "gold")
                + " |" + state(uri, all, "survival"));
        american.ReceiveReward("survival");
        System.out.println("ReceiveReward(survival): |" + state(uri, all, "survival"));
        System.out.println("GetGame(sniper): " + american.GetGame("sniper") + ", GetGame(unknown): " + american.GetGame("unknown"));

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
    }
}
