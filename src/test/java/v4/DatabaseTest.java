package v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solranor.im.model.Alias;
import com.solranor.im.model.Property;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void storesQueriesAndDeletesModels() {
        Alias.set(7, "Bata");
        Alias.set(8, "Dorj");
        Alias.set(7, "Bataa");
        assertEquals("Bataa", Alias.find(7));
        List<Alias> rows = Database.table(Alias.class).query("accountID>?", new String[]{"0"}, null, "accountID DESC");
        assertEquals(2, rows.size());
        assertEquals(8, rows.get(0).getAccountID());
        assertEquals(7, Database.table(Alias.class).first(null, null, null, "accountID DESC", 1).getAccountID());

        Alias.delete(7);
        assertNull(Alias.find(7));
        assertEquals(1, Database.table(Alias.class).count());
        rows.get(0).delete();
        assertEquals(0, Database.table(Alias.class).count());
    }

    @Test
    public void keyIsTheFirstIdFieldElseTheFirstField() {
        Property property = new Property();
        property.setName("moment_draft");
        property.setContent("a");
        property.insert();
        property.setContent("b");
        property.update();
        assertEquals("name", Database.table(Property.class).getPrimaryKey());
        assertEquals("b", Database.table(Property.class).findById("moment_draft").getContent());
        assertEquals("accountID", Database.table(Alias.class).getPrimaryKey());
    }
}
