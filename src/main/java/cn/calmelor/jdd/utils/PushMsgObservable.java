package cn.calmelor.jdd.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Process-wide push-message notifier: observers register through add on a static list, and
 * notifyChange calls update on each one with this instance and a null argument, bypassing the
 * changed flag and observer list inherited from Observable.
 */
public class PushMsgObservable extends Observable {
    private static PushMsgObservable mInstance = new PushMsgObservable();

    private static final List<Observer> os = new ArrayList<Observer>();

    private PushMsgObservable() {
    }

    public static synchronized PushMsgObservable getInstance() {
        return mInstance;
    }

    public void add(Observer o) {
        // Null and already registered observers are ignored.
        if (o != null && !os.contains(o)) {
            os.add(o);
        }
    }

    public void notifyChange() {
        for (Observer o : os) {
            o.update(this, null);
        }
    }

    public void remove(Observer o) {
        if (o != null && os.contains(o)) {
            os.remove(o);
        }
    }
}
