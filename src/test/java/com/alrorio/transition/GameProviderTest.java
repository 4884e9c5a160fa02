/*
 * Runs the same game scenarios against TransitionProvider and its GameEntry contract under
 * Robolectric, reading results through the ContentResolver. The third test inserts rows through
 * the resolver itself. It then checks that the returned row URIs, their MIME types, and single-row
 * update and delete all act on one id.
 */
package com.alrorio.transition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    private final TransitionProvider store = TransitionProvider.instance();

    @Before
    public void setUp() {
        store.setContext(RuntimeEnvironment.getApplication());
    }

    /**
     * Projects the one requested column and reads the first row, or returns null when the URI
     * matches nothing; on the table URI that is simply the first row in the table.
     */
    private String column(Uri uri, String column) {
        Cursor cursor = resolver.query(uri, new String[] {column}, null, null, null);
        return cursor.moveToFirst() ? cursor.getString(0) : null;
    }

    @Test
    public void gameProgressIsSavedAndReadBackByAnotherGame() {
        assertTrue(store.InsertGame("sniper"));
        assertFalse(store.InsertGame("sniper"));
        assertEquals("false", store.GetGame("sniper"));

        assertTrue(store.Level6Finished("sniper"));
        assertEquals("true", store.GetGame("sniper"));

        assertTrue(store.SaveFinishedGame("sniper", "120", "3", "gold"));
        // Only the sniper row exists in this test, so the first row of CONTENT_URI is that game.
        assertEquals("false", column(GameEntry.CONTENT_URI, GameEntry.COLUMN_RECEIVED_REWARD));
        store.ReceiveReward("sniper");

        assertEquals("120", column(GameEntry.CONTENT_URI, GameEntry.COLUMN_EARNED_COINS));
        assertEquals("3", column(GameEntry.CONTENT_URI, GameEntry.COLUMN_EARNED_MEDALS));
        assertEquals("gold", column(GameEntry.CONTENT_URI, GameEntry.COLUMN_EARNED_CHEST));
        assertEquals("true", column(GameEntry.CONTENT_URI, GameEntry.COLUMN_RECEIVED_REWARD));
    }

    @Test
    public void unknownNameChangesNothing() {
        assertFalse(store.Level6Finished("ghost"));
        assertFalse(store.SaveFinishedGame("ghost", "1", "1", "gold"));
        store.ReceiveReward("ghost");
        assertEquals("no data", store.GetGame("ghost"));
    }

    @Test
    public void rowUriAddressesOneGameById() {
        ContentValues game = new ContentValues();
        for (String column : new String[] {GameEntry.COLUMN_NAME, GameEntry.COLUMN_FINISHED, GameEntry.COLUMN_EARNED_COINS,
                GameEntry.COLUMN_EARNED_MEDALS, GameEntry.COLUMN_EARNED_CHEST, GameEntry.COLUMN_RECEIVED_REWARD}) {
            // Every column, name included, gets "false", so the two inserted rows are identical
            // and only their ids tell them apart.
            game.put(column, "false");
        }
        Uri first = resolver.insert(GameEntry.CONTENT_URI, game);
        Uri second = resolver.insert(GameEntry.CONTENT_URI, game);
        // insert returns a URI ending in the new row id, equal to what BuildGameUri builds from
        // that id.
        assertEquals(GameEntry.BuildGameUri(ContentUris.parseId(first)), first);
        // A row URI reports CONTENT_ITEM_TYPE and the table URI reports CONTENT_TYPE.
        assertEquals(GameEntry.CONTENT_ITEM_TYPE, resolver.getType(first));
        assertEquals(GameEntry.CONTENT_TYPE, resolver.getType(GameEntry.CONTENT_URI));

        ContentValues finished = new ContentValues();
        finished.put(GameEntry.COLUMN_FINISHED, "true");
        assertEquals(1, resolver.update(first, finished, null, null));
        assertEquals("true", column(first, GameEntry.COLUMN_FINISHED));
        // The update through the first row's URI leaves the identical second row untouched.
        assertEquals("false", column(second, GameEntry.COLUMN_FINISHED));

        assertEquals(1, resolver.delete(first, null, null));
        // Once the row is deleted, its URI matches nothing, so the helper returns null.
        assertEquals(null, column(first, GameEntry.COLUMN_FINISHED));
        assertEquals("false", column(second, GameEntry.COLUMN_FINISHED));
    }
}
