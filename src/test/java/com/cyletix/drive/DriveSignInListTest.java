package com.cyletix.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.ChooserScreen.await;
import static start.ChooserScreen.shown;
import static start.ChooserScreen.tap;

import android.accounts.Account;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.view.ViewGroup;

import com.cyletix.nativeview.FileChooserActivity;
import com.google.android.gms.auth.AccountChangeEventsRequest;
import com.google.android.gms.auth.AccountChangeEventsResponse;
import com.google.android.gms.auth.TokenData;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.SignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.SignInButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Constructor;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import start.ChooserScreen;
import start.Host;
import start.HttpsHost;

/**
 * Google Drive (J19): sign-in through play-services-auth's own screen, then the chooser lists My
 * Drive's root and a folder through the Drive v3 client. Play services' part (the account picker's
 * answer and the token service) and Google's servers (HttpsHost) are played here.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveSignInListTest {
    private final List<String> queries = new CopyOnWriteArrayList<>();

    private String answer(String uri, String body) {
        String request = URLDecoder.decode(uri, StandardCharsets.UTF_8);
        queries.add(request);
        if (request.contains("q='root' in parents and trashed = false"))
            return "{\"files\":[{\"id\":\"d1\",\"name\":\"Docs\",\"mimeType\":\"application/vnd.google-apps.folder\"},"
                    + "{\"id\":\"a1\",\"name\":\"a.odt\",\"mimeType\":\"application/vnd.oasis.opendocument.text\",\"size\":\"42\","
                    + "\"modifiedTime\":\"2023-11-14T22:13:20.000Z\"}]}";
        if (request.contains("q='d1' in parents and trashed = false"))
            return "{\"files\":[{\"id\":\"b1\",\"name\":\"b.ods\",\"mimeType\":\"application/vnd.oasis.opendocument.spreadsheet\"}]}";
        return "{\"files\":[]}";
    }

    /** Play services' token service (GoogleAuthUtil binds it): a token for any Google account. */
    private static final class TokenService extends Binder implements com.google.android.gms.internal.auth.zzf {
        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return this;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public Bundle zze(Account account, String scope, Bundle options) {
            try {
                Constructor<TokenData> data = TokenData.class.getDeclaredConstructor(int.class, String.class, Long.class,
                        boolean.class, boolean.class, List.class, String.class);
                data.setAccessible(true);
                Bundle details = new Bundle();
                details.putParcelable("TokenData", data.newInstance(1, "token-of-" + account.name, null, false, false, null, null));
                Bundle result = new Bundle();
                result.putBundle("tokenDetails", details);
                return result;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override public Bundle zzd(String token, Bundle options) { return null; }
        @Override public Bundle zzf(Account account) { return null; }
        @Override public Bundle zzg(String name) { return null; }
        @Override public AccountChangeEventsResponse zzh(AccountChangeEventsRequest request) { return null; }
    }

    private static SignInButton signInButton(android.view.View view) {
        if (view instanceof SignInButton)
            return (SignInButton) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SignInButton found = signInButton(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void signInThenListRootAndFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.installPlayServices(app);
        HttpsHost.serve(this::answer);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.google.android.gms", "com.google.android.gms.auth.GetToken"), new TokenService());

        FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("drive:/")).setClass(app, FileChooserActivity.class)).setup().get();
        SignInButton button = signInButton(chooser.findViewById(ChooserScreen.id(chooser, "frame2")));
        button.getChildAt(0).performClick();
        Intent signIn = shadowOf(chooser).getNextStartedActivityForResult().intent;
        assertEquals(SignInHubActivity.class.getName(), signIn.getComponent().getClassName());

        // play-services-auth's sign-in screen asks Play services, which answers with the picked account.
        ActivityController<SignInHubActivity> hub = Robolectric.buildActivity(SignInHubActivity.class, signIn).setup();
        Intent pick = shadowOf(hub.get()).getNextStartedActivityForResult().intent;
        Constructor<SignInAccount> picked = SignInAccount.class.getDeclaredConstructor(String.class, GoogleSignInAccount.class, String.class);
        picked.setAccessible(true);
        GoogleSignInAccount account = GoogleSignInAccount.fromAccount(new Account("ann@example.com", "com.google"));
        shadowOf(hub.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("signInAccount", picked.newInstance("ann@example.com", account, "uid")));
        await(() -> hub.get().isFinishing());
        shadowOf(chooser).receiveResult(signIn, shadowOf(hub.get()).getResultCode(), shadowOf(hub.get()).getResultIntent());

        // My Drive's root, then a folder below it (a new list screen, signed in from the stored account).
        tap(chooser, "Docs");
        await(() -> shown(chooser).contains("b.ods"));
        assertTrue(queries.get(0), queries.get(0).startsWith("/drive/v3/files?corpora=user&fields=kind,nextPageToken,incompleteSearch,"
                + "files(id,name,mimeType,size,modifiedTime,capabilities)&orderBy=folder, name&q='root' in parents and trashed = false"));
        assertTrue(queries.stream().anyMatch(q -> q.contains("q='d1' in parents and trashed = false")));
    }
}
