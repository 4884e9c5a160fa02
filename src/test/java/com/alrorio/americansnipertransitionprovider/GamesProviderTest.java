/*
 * Exercises AmericanTransitionProvider under Robolectric through its game methods, and checks
 * their effect by querying GamesContract URIs through the application's ContentResolver. setUp
 * gives the store the application context before each test. The tests cover the insert, finish,
 * save and reward path for one game, calls on a name with no row, and row URIs that read, update
 * and delete a single game.
 */
package com.alrorio.americansnipertransitionprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GamesProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    private final AmericanTransitionProvider store = AmericanTransitionProvider.instance();

    @Before
    public void setUp() {
        store.setContext(RuntimeEnvironment.getApplication());
    }

    /**
     * Selects by GAME_NAME with a bound argument and returns the named column of the first
     * matching row as a string, or null when no row has that name.
     */
    private String column(String gameName, String column) {
        Cursor cursor = resolver.query(GamesContract.CONTENT_URI, GamesContract.Games.PROJECTION_ALL,
                GamesContract.Games.GAME_NAME + " = ?", new String[] {gameName}, null);
        return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(column)) : null;
    }

    @Test
    public void gameProgressIsSavedAndReadBackByAnotherGame() {
        assertTrue(store.InsertGame("sniper"));
        // Inserting a name twice is refused, and GetGame, which follows the finished flag, reads
        // "false" for a new game.
        assertFalse(store.InsertGame("sniper"));
        assertEquals("false", store.GetGame("sniper"));

        assertTrue(store.Level6Finished("sniper"));
        assertEquals("true", store.GetGame("sniper"));
        // Finishing level 6 leaves earned coins at "0"; SaveFinishedGame sets them later.
        assertEquals("0", column("sniper", GamesContract.Games.EARNED_COINS));

        assertTrue(store.SaveFinishedGame("sniper", "120", "3", "gold"));
        // Saved earnings leave RECEIVED_REWARD at "false" until ReceiveReward runs.
        assertEquals("false", column("sniper", GamesContract.Games.RECEIVED_REWARD));
        store.ReceiveReward("sniper");

        assertEquals("120", column("sniper", GamesContract.Games.EARNED_COINS));
        assertEquals("3", column("sniper", GamesContract.Games.EARNED_MEDALS));
        assertEquals("gold", column("sniper", GamesContract.Games.EARNED_CHEST));
        assertEquals("true", column("sniper", GamesContract.Games.RECEIVED_REWARD));
    }

    @Test
    public void unknownNameChangesNothing() {
        // A name with no row makes the boolean methods return false and GetGame report "no data".
        assertFalse(store.Level6Finished("ghost"));
        assertFalse(store.SaveFinishedGame("ghost", "1", "1", "gold"));
        store.ReceiveReward("ghost");
        assertEquals("no data", store.GetGame("ghost"));
    }

    @Test
    public void rowUriThatInsertReturnsReadsUpdatesAndDeletesOnlyThatGame() {
        store.InsertGame("sniper");
        store.InsertGame("survival");
        // The row URI is built from the _ID the provider assigned to the sniper row.
        Uri row = GamesContract.Games.uriBuilder(Long.parseLong(column("sniper", GamesContract.Games._ID)));
        ContentValues finished = new ContentValues();
        finished.put(GamesContract.Games.GAME_FINISHED, "true");

        Cursor cursor = resolver.query(row, new String[] {GamesContract.Games.GAME_NAME}, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("sniper", cursor.getString(0));

        assertEquals(1, resolver.update(row, finished, null, null));
        assertEquals("true", store.GetGame("sniper"));
        assertEquals("false", store.GetGame("survival"));

        assertEquals(1, resolver.delete(row, null, null));
        assertEquals("no data", store.GetGame("sniper"));
        // After the delete only survival remains, so an update on the table URI with no selection
        // changes exactly one row.
        assertEquals(1, resolver.update(GamesContract.CONTENT_URI, finished, null, null));
        assertEquals("true", store.GetGame("survival"));
    }
}
