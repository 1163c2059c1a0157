/*
 * Adds a public String body field to PlayerController.
 */
package tagsView;

import commentAdapter.PlayerController;

public class StringResponse extends PlayerController {

    public String body;
}
