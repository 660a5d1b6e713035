// Stands in for the Box Android SDK (com.box:box-android-sdk), which no registry serves: only the
// classes and members the app calls. The account is a folder of this machine, named by the system
// property "box.standin.dir"; item ids are paths below it ("0" is the root folder).
package com.box.androidsdk.content.requests;

import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.content.models.BoxUser;

public class BoxRequestsUser {
    public static class GetUserInfo {
        private final BoxSession session;

        public GetUserInfo(BoxSession session) {
            this.session = session;
        }

        public BoxUser send() throws BoxException {
            session.getRoot();
            return new BoxUser(session.getLogin());
        }
    }
}
