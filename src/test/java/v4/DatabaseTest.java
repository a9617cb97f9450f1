/*
 * Tests the model stores against the database: drafts keyed by a type and an id, notebook pages
 * offset by the rows already shown, and a property row found and updated by its name.
 */
package com.solranor.im.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solranor.im.model.ChatDraft;
import com.solranor.im.model.Notebook;
import com.solranor.im.model.Property;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void storesQueriesAndDeletesModels() {
        ChatDraft.set((short) 1, 42, "hello");
        // The same type and id again replaces the content, so the count below is 2 rather than 3.
        ChatDraft.set((short) 1, 42, "hello again");
        ChatDraft.set((short) 2, 42, "group");
        assertEquals("hello again", ChatDraft.get((short) 1, 42).getContent());
        assertEquals(2, Database.table(ChatDraft.class).count());

        // Empty content removes that draft, while the type 2 draft with the same id stays.
        ChatDraft.set((short) 1, 42, "");
        assertNull(ChatDraft.get((short) 1, 42));
        assertEquals("group", ChatDraft.get((short) 2, 42).getContent());
    }

    @Test
    public void pagesStartAtTheRowsAlreadyShown() {
        for (int i = 0; i < 25; i++) {
            Notebook notebook = Notebook.insert("note " + i);
            // Save times 0 to 24 are written through the table, and they set the page order.
            notebook.setSaveTime(i);
            Database.table(Notebook.class).update(notebook);
        }
        List<Notebook> first = Notebook.getList(0);
        List<Notebook> rest = Notebook.getList(first.size());
        // A page holds 20 rows, newest save time first, so the first row is note 24; offset 20
        // leaves 5 rows, starting at note 4.
        assertEquals(20, first.size());
        assertEquals("note 24", first.get(0).getContent());
        assertEquals(5, rest.size());
        assertEquals("note 4", rest.get(0).getContent());
    }

    @Test
    public void aRowIsFoundAndUpdatedByItsKey() {
        Property property = new Property();
        property.setName("moment_draft");
        property.setContent("a");
        property.insert();
        property.setContent("b");
        property.update();
        assertEquals("b", Database.table(Property.class).findById("moment_draft").getContent());
    }
}
