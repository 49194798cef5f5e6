/*
 * Process-wide event bus keyed by an action string: observers register per action in a static map,
 * and notifyChange calls each observer registered for that action directly. It extends Observable
 * only to pass itself as the update source; Observable's own observer list and changed flag are
 * not used.
 */
package cn.calmelor.jdd.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class ReceiverObservable extends Observable {
    private static ReceiverObservable mInstance = new ReceiverObservable();
    /**
     * Each list is created on the first add for its action and stays in the map after its
     * observers are removed; a null action is a valid HashMap key.
     */
    private static final Map<String, List<Observer>> observers = new HashMap<>();
    
    private ReceiverObservable() {}
    
    public static synchronized ReceiverObservable getInstance(){
            return mInstance;
    }
    
    public void add(Observer observer, String action){

        if(null != observer){        
        
            List<Observer> listObservers = observers.get(action);            
            if(listObservers == null){

                listObservers = new ArrayList<Observer>();
                observers.put(action, listObservers);
            }
            // There is no duplicate check, so adding the same observer twice makes it receive each
            // notification twice.
            listObservers.add(observer);        
            
        }
        
    }
    
    public void notifyChange(String action, Object data) {
        
        List<Observer> listObservers = observers.get(action);        
        if(listObservers != null && listObservers.size() > 0){

            for(Observer observer: listObservers){
                
                // Observers run on the thread that calls notifyChange, in registration order.
                observer.update(this, data);
            }
        }

    }
    
    public void remove(Observer observer, String action){
        
        List<Observer> listObservers = observers.get(action);
        if(listObservers != null && listObservers.size() > 0){
            
            if(listObservers.contains(observer)){
                
                // Removes only the first occurrence of an observer that was added more than once.
                listObservers.remove(observer);
            }
        }
        
    }
}
