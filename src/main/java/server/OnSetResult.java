/*
 * Holds the outcome of a set-training call: a success flag and a message that serve copies into
 * its reply.
 */
package server;

class OnSetResult
{
    boolean result = false;
    String message = "";

    public static OnSetResult newInstance(boolean result, String message)
    {
        OnSetResult set_result = new OnSetResult();
        set_result.result = result;
        set_result.message = message;

        return set_result;
    }
}
