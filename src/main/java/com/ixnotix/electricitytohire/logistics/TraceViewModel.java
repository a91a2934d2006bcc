/*
 * Wraps one Trace for the adapter. Content and date are read from the wrapped trace on every call,
 * and isActive is a separate flag that the adapter's position-based activation does not read.
 */
package com.ixnotix.electricitytohire.logistics;

import com.ixnotix.electricitytohire.logistics.models.Trace;

public class TraceViewModel {
    Trace trace;


    CharSequence date,content;
    boolean isActive;

    public void setActive(boolean active) {
        isActive = active;
    }

    public boolean isActive() {
        return isActive;
    }

    public TraceViewModel(Trace trace) {
        this.trace=trace;
    }

    public CharSequence getContent() {
        return trace.acceptstation;
    }

    public CharSequence getDate() {
        return trace.accepttime;
    }
}
