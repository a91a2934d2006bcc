package com.ixnotix.electricitytohire.receiver;

import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the phone's call state, as TelephonyManager.CALL_STATE_* values, to every registered
 * observer. IncomingCallReceiver feeds it from the phone-state broadcast.
 */
public class PhoneCallStateObserver {

    private static final PhoneCallStateObserver instance = new PhoneCallStateObserver();

    private final List<Observer<Integer>> observers = new ArrayList<>();

    public static PhoneCallStateObserver getInstance() {
        return instance;
    }

    public void observeLocalPhoneObserver(Observer<Integer> observer, boolean register) {
        observers.remove(observer);
        if (register) {
            observers.add(observer);
        }
    }

    /**
     * state is the broadcast's TelephonyManager.EXTRA_STATE; an unknown one is dropped.
     */
    public void onCallStateChanged(String state) {
        int callState;
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            callState = TelephonyManager.CALL_STATE_RINGING;
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            callState = TelephonyManager.CALL_STATE_OFFHOOK;
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            callState = TelephonyManager.CALL_STATE_IDLE;
        } else {
            return;
        }
        for (Observer<Integer> observer : new ArrayList<>(observers)) {
            observer.onEvent(callState);
        }
    }
}
