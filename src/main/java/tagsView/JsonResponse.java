/*
 * Adds a public JSONObject body field to PlayerController.
 */
package tagsView;

import commentAdapter.PlayerController;

import org.json.JSONObject;

public class JsonResponse extends PlayerController {

    public JSONObject jsonBody;
}
