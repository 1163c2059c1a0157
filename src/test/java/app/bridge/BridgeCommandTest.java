/*
 * Checks how BridgeCommand turns a JSON object's name value into commands with their quoted
 * arguments, and what it returns for text without parentheses, a null object and an object with no
 * name.
 */
package app.bridge;

import android.app.Application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** A page's command string "a('x','y');b('z')" splits into commands and their quoted arguments. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BridgeCommandTest {

    @Test
    public void parsesCommandsAndArguments() throws Exception {
        List<BridgeCommand> commands = BridgeCommand.parseCommands(
                new JSONObject().put("name", "setValue('tid', 'k1', 'v 1');;noArgs;close('')"));
        // Four pieces go in but only two commands come back: the empty piece between ";;" is
        // dropped, and so is noArgs, which has no parentheses.
        assertEquals(2, commands.size());
        assertArrayEquals(new String[]{"tid", "k1", "v 1"}, commands.get(0).getArgs());
        assertArrayEquals(new String[]{""}, commands.get(1).getArgs());

        assertNull(BridgeCommand.parseArgs("noParentheses"));
        // Spaces around the comma are dropped, and so are the quotes around each argument.
        assertArrayEquals(new String[]{"a", "b"}, BridgeCommand.parseArgs("x('a' ,  'b')"));
        assertTrue(BridgeCommand.parseCommands(null).isEmpty());
        assertTrue(BridgeCommand.parseCommands(new JSONObject()).isEmpty());
    }
}
