/*
 * Declares one factory method that builds an AppController from an app key and a message object.
 */
package box.factory;

import com.cyletix.AppController;

public interface ItemFactory {
    AppController create(String appKey, Object message);
}
