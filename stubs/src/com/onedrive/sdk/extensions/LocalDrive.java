// Stands in for the OneDrive SDK for Android (com.onedrive.sdk:onedrive-sdk-android), which no registry
// serves: only the classes and members the app calls. The drive is a folder of this machine, named by
// the system property "onedrive.standin.dir".
package com.onedrive.sdk.extensions;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.onedrive.sdk.concurrency.ICallback;
import com.onedrive.sdk.core.ClientException;
import com.onedrive.sdk.generated.BaseIdentity;
import com.onedrive.sdk.generated.BaseIdentitySet;
import com.onedrive.sdk.generated.IBaseDriveRequest;
import com.onedrive.sdk.generated.IBaseItemCollectionRequest;
import com.onedrive.sdk.generated.IBaseItemRequest;
import com.onedrive.sdk.http.IBaseCollectionPage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The drive's requests, done on the folder that stands for the account. */
final class LocalDrive implements IDriveRequestBuilder {
    private final OneDriveClient client;
    private final String id;

    LocalDrive(OneDriveClient client, String id) {
        this.client = client;
        this.id = id;
    }

    /**
     * Every client sees this one drive, its id taken from a system property, whereas OneDrive
     * gives each account its own drive id.
     */
    static String driveId() {
        return System.getProperty("onedrive.standin.drive", "standin-drive");
    }

    private File root() {
        client.checkSignedIn();
        if (!driveId().equals(id))
            throw new ClientException("itemNotFound: drive " + id, null);
        File root = new File(System.getProperty("onedrive.standin.dir",
                new File(System.getProperty("java.io.tmpdir"), "onedrive-account").getPath()));
        root.mkdirs();
        return root;
    }

    /** The file at path below the root, refusing paths that leave it. */
    private File fileAt(String path) {
        File root = root();
        try {
            File file = new File(root, path).getCanonicalFile();
            String base = root.getCanonicalPath();
            if (!file.getPath().equals(base) && !file.getPath().startsWith(base + File.separator))
                throw new ClientException("invalidRequest: " + path, null);
            return file;
        } catch (IOException e) {
            throw new ClientException(e.getMessage(), e);
        }
    }

    private Item itemOf(String path, File file) {
        Item item = new Item();
        // Item ids here are paths below the root, or "root" for the root itself, where OneDrive
        // gives opaque ids that stay the same across a rename or move.
        item.id = path.isEmpty() ? "root" : path;
        item.name = path.isEmpty() ? "root" : file.getName();
        item.size = file.isDirectory() ? 0L : file.length();
        item.folder = file.isDirectory() ? new Folder() : null;
        item.lastModifiedDateTime = Calendar.getInstance();
        item.lastModifiedDateTime.setTimeInMillis(file.lastModified());
        return item;
    }

    private static boolean deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                deleteTree(child);
        return file.delete();
    }

    @Override
    public IBaseDriveRequest buildRequest() {
        // The drive lookup runs on the calling thread and only the callback is posted to the main
        // thread, while the SDK does the request on a background thread.
        return callback -> {
            Handler main = new Handler(Looper.getMainLooper());
            try {
                root();
                Drive drive = new Drive();
                drive.id = id;
                drive.owner = new BaseIdentitySet();
                drive.owner.user = new BaseIdentity();
                drive.owner.user.displayName = System.getProperty("onedrive.standin.user", "Stand-in User");
                main.post(() -> callback.success(drive));
            } catch (ClientException e) {
                main.post(() -> callback.failure(e));
            }
        };
    }

    @Override
    public IItemRequestBuilder getRoot() {
        return new ItemBuilder("");
    }

    private final class ItemBuilder implements IItemRequestBuilder {
        private final String path;

        ItemBuilder(String path) {
            this.path = path;
        }

        private File existing() {
            File file = fileAt(path);
            if (!file.exists())
                throw new ClientException("itemNotFound: " + path, null);
            return file;
        }

        @Override
        public IItemRequestBuilder getItemWithPath(String encodedPath) {
            String child = Uri.decode(encodedPath).replaceAll("^/+|/+$", "");
            return new ItemBuilder(path.isEmpty() || child.isEmpty() ? path + child : path + "/" + child);
        }

        @Override
        public IBaseItemRequest buildRequest() {
            return new IBaseItemRequest() {
                @Override
                public Item get() {
                    return itemOf(path, existing());
                }

                @Override
                public void delete() {
                    // Deleting the root always fails here, and a folder goes at once with
                    // everything under it, where OneDrive moves deleted items to its recycle bin.
                    if (path.isEmpty() || !deleteTree(existing()))
                        throw new ClientException("cannot delete: " + path, null);
                }
            };
        }

        @Override
        public IItemCollectionRequestBuilder getChildren() {
            return new ChildrenBuilder(path, 0);
        }

        @Override
        public IItemStreamRequestBuilder getContent() {
            return () -> new IItemStreamRequest() {
                @Override
                public InputStream get() {
                    try {
                        return new FileInputStream(existing());
                    } catch (IOException e) {
                        throw new ClientException(e.getMessage(), e);
                    }
                }

                @Override
                public Item put(byte[] content) {
                    File file = fileAt(path);
                    if (path.isEmpty() || file.isDirectory() || !file.getParentFile().isDirectory())
                        throw new ClientException("invalidRequest: " + path, null);
                    try (OutputStream out = new FileOutputStream(file)) {
                        out.write(content);
                    } catch (IOException e) {
                        throw new ClientException(e.getMessage(), e);
                    }
                    return itemOf(path, file);
                }
            };
        }
    }

    /** The children of a folder, a page at a time ("onedrive.standin.pagesize" items a page). */
    private final class ChildrenBuilder implements IItemCollectionRequestBuilder {
        private final String path;
        private final int offset;

        ChildrenBuilder(String path, int offset) {
            this.path = path;
            this.offset = offset;
        }

        @Override
        public IBaseItemCollectionRequest buildRequest() {
            return new IBaseItemCollectionRequest() {
                @Override
                public IBaseCollectionPage<Item, IItemCollectionRequestBuilder> get() {
                    File[] children = fileAt(path).listFiles();
                    if (children == null)
                        throw new ClientException("itemNotFound: " + path, null);
                    Arrays.sort(children);
                    int size = Integer.getInteger("onedrive.standin.pagesize", 200);
                    List<Item> page = new ArrayList<>();
                    for (int i = offset; i < children.length && i < offset + size; i++)
                        page.add(itemOf(path.isEmpty() ? children[i].getName() : path + "/" + children[i].getName(), children[i]));
                    ChildrenBuilder next = offset + size < children.length ? new ChildrenBuilder(path, offset + size) : null;
                    return new IBaseCollectionPage<Item, IItemCollectionRequestBuilder>() {
                        @Override
                        public List<Item> getCurrentPage() {
                            return page;
                        }

                        @Override
                        public IItemCollectionRequestBuilder getNextPage() {
                            return next;
                        }
                    };
                }

                @Override
                public Item post(Item item) {
                    File folder = fileAt(path);
                    File file = new File(folder, item.name);
                    // A name already taken always fails here with nameAlreadyExists, where
                    // OneDrive lets the request choose a conflict behavior that renames or
                    // replaces instead.
                    if (!folder.isDirectory() || item.name.contains("/") || file.exists())
                        throw new ClientException("nameAlreadyExists: " + item.name, null);
                    try {
                        if (item.folder != null ? !file.mkdir() : !file.createNewFile())
                            throw new ClientException("cannot create: " + item.name, null);
                    } catch (IOException e) {
                        throw new ClientException(e.getMessage(), e);
                    }
                    return itemOf(path.isEmpty() ? item.name : path + "/" + item.name, file);
                }
            };
        }
    }
}
