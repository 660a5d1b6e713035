/*
 * Runs an Xvfb X server on its own thread through native code, with screen size, display number
 * and directories fixed at construction.
 */
package org.x.android;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class XServer extends Thread {

    private final File dir;
    private final String[] args;
    private final int height, width, display;

    public int getDisplay() {
        return display;
    }

    public XServer(int display, int width, int height, File dir, String[] args) {
        this.display = display;
        this.width = width;
        this.height = height;
        this.dir = dir;
        this.args = args;
    }

    @Override
    public void run() {
        List<String> commands = new ArrayList<>();
        commands.add("Xvfb");
        // The display name is the stored display minus 6000, so display 6001 becomes ":1".
        commands.add(":" + (display - 6000));
        commands.add("-screen");
        commands.add("0");
        // Xvfb screen spec of width, height and depth, so 800 by 600 gives "800x600x16".
        commands.add(width + "x" + height + "x16");
        commands.add("-nolock");
        commands.add("-xkbdir");
        commands.add(new File(dir, "xkb").getAbsolutePath());
        commands.add("-xkbbin");
        commands.add(new File(dir, "bin").getAbsolutePath());
        commands.add("-dpi");
        commands.add("" + 120);
        commands.add("-dumbSched");
        commands.addAll(Arrays.asList(args));

        String[] cmd = new String[commands.size()];
        commands.toArray(cmd);
        
        String[] environ = {};
        
        // The exit status passed to System.exit is startXServer's return value, so once that call
        // returns the whole process ends.
        System.exit(XServerNative.startXServer(this, cmd, environ));
    }

}
