package app.filepicker;

import android.os.Parcel;
import android.os.Parcelable;

import filepicker.CheckBoxControl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * State of one file-picker run of the engine: mode, title, filters (titles and patterns, one
 * selected), folder, file name, custom check boxes and, once answered, the chosen files. It
 * travels between the engine service and the picker screens as a Parcelable.
 */
public class ExecuteRequest implements Parcelable {
    public final ArrayList<String> filterTitles = new ArrayList<>();
    public final ArrayList<String> filterPatterns = new ArrayList<>();
    public final ArrayList<String> results = new ArrayList<>();
    private final Map<Integer, CheckBoxControl> controls = new TreeMap<>();
    private int selectedIndex = -1;
    private String displayDirectory = "";
    private String defaultName = "";
    private String title = "";
    private boolean imageMode;
    private boolean videoMode;
    private boolean multiSelectionMode;
    private boolean savingMode;

    public ExecuteRequest() {
    }

    protected ExecuteRequest(Parcel in) {
        in.readStringList(filterTitles);
        in.readStringList(filterPatterns);
        in.readStringList(results);
        for (int n = in.readInt(); n > 0; n--) {
            controls.put(in.readInt(), CheckBoxControl.CREATOR.createFromParcel(in));
        }
        selectedIndex = in.readInt();
        displayDirectory = in.readString();
        defaultName = in.readString();
        title = in.readString();
        imageMode = in.readInt() != 0;
        videoMode = in.readInt() != 0;
        multiSelectionMode = in.readInt() != 0;
        savingMode = in.readInt() != 0;
    }

    /**
     * The control with this id, made on first use.
     */
    public CheckBoxControl getCheckBoxControl(short id) {
        CheckBoxControl control = controls.get((int) id);
        if (control == null) {
            control = new CheckBoxControl();
            controls.put((int) id, control);
        }
        return control;
    }

    public boolean hasControl(int id) {
        return controls.containsKey(id);
    }

    public CheckBoxControl getControl(int id) {
        return controls.get(id);
    }

    /**
     * Starts a new run of the request: the files chosen by an earlier run are dropped.
     */
    public void execute() {
        results.clear();
    }

    public ArrayList<String> getResults() {
        return results;
    }

    /**
     * Filter titles, as shown in the picker's spinner.
     */
    public List<String> getItems() {
        return filterTitles;
    }

    /**
     * Each pattern of every filter, e.g. "*.odt;*.ott" gives "*.odt" and "*.ott".
     */
    public List<String> getFilterList() {
        List<String> list = new ArrayList<>();
        for (String patterns : filterPatterns) {
            for (String pattern : patterns.split(";")) {
                list.add(pattern);
            }
        }
        return list;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /**
     * Title of the selected filter, "" when none is selected.
     */
    public String getCurrentFilter() {
        return selectedIndex >= 0 && selectedIndex < filterTitles.size() ? filterTitles.get(selectedIndex) : "";
    }

    public void setCurrentFilter(String filter) {
        selectedIndex = filterTitles.indexOf(filter);
    }

    public String getDisplayDirectory() {
        return displayDirectory;
    }

    public void setDisplayDirectory(String directory) {
        displayDirectory = directory;
    }

    /**
     * The file name typed in the picker; it starts as the engine's default name.
     */
    public String getText() {
        return defaultName;
    }

    public void setText(String text) {
        defaultName = text;
    }

    public String getDisplayName() {
        return defaultName;
    }

    public void setDefaultName(String name) {
        defaultName = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageMode(boolean image) {
        imageMode = image;
    }

    public void setVideoMode(boolean video) {
        videoMode = video;
    }

    public void setMultiSelectionMode(boolean multi) {
        multiSelectionMode = multi;
    }

    public boolean isMultiSelectionMode() {
        return multiSelectionMode;
    }

    public void setSavingMode(boolean save) {
        savingMode = save;
    }

    public boolean isSaveMode() {
        return savingMode;
    }

    public boolean isImageRequest() {
        return imageMode;
    }

    public boolean isMediaRequest() {
        return videoMode;
    }

    /**
     * The picker opens in a cloud folder.
     */
    public boolean isCloudRequest() {
        return displayDirectory != null && displayDirectory.startsWith("cloud:");
    }

    /**
     * The name field and filter list are shown only when saving.
     */
    public boolean isVisible() {
        return savingMode;
    }

    public static final Creator<ExecuteRequest> CREATOR = new Creator<ExecuteRequest>() {
        @Override
        public ExecuteRequest createFromParcel(Parcel in) {
            return new ExecuteRequest(in);
        }

        @Override
        public ExecuteRequest[] newArray(int size) {
            return new ExecuteRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(filterTitles);
        dest.writeStringList(filterPatterns);
        dest.writeStringList(results);
        dest.writeInt(controls.size());
        for (Map.Entry<Integer, CheckBoxControl> entry : controls.entrySet()) {
            dest.writeInt(entry.getKey());
            entry.getValue().writeToParcel(dest, flags);
        }
        dest.writeInt(selectedIndex);
        dest.writeString(displayDirectory);
        dest.writeString(defaultName);
        dest.writeString(title);
        dest.writeInt(imageMode ? 1 : 0);
        dest.writeInt(videoMode ? 1 : 0);
        dest.writeInt(multiSelectionMode ? 1 : 0);
        dest.writeInt(savingMode ? 1 : 0);
    }
}
