/*
 * Callback contract: the parsed JSON reply on success, or a failure signal with no details.
 */
package pl.brivovia.vacuactivapp.update;

import org.json.JSONObject;

public interface IApiCallbackResponse {
    public void onComplete(JSONObject response);
    public void onFailure();

}
