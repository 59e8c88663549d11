/*
 * Holds an AgentWeb instance, a Context and a WebActionCallback together, each set once in the
 * constructor.
 */
package app.ui.listeners.web;

import android.content.Context;

import com.just.agentweb.AgentWeb;

public class AgentWebHolder {
    private AgentWeb agentWeb;
    private Context context;
    private WebActionCallback callback;

    public AgentWebHolder(AgentWeb agentWeb, Context context, WebActionCallback callback) {
        this.agentWeb = agentWeb;
        this.context = context;
        this.callback = callback;
    }

}
