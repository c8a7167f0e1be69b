package com.mellania;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: runs the app from its launcher under Robolectric (its host here) with the backend
 * stand-in, prints each screen (activity and visible texts) and writes target/start/NN.png.
 * Steps come from -Dstart.steps, separated by ';': wait:SECONDS, type:ID=TEXT, click:ID_OR_TEXT, back.
 *
 *   mvn -q test -Dtest=AppStart -Dstart.steps="wait:3;click:下一页;..."
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    private int shot;

    @Test
    public void start() throws Exception {
        AppDriver app = AppDriver.launch();
        show(app, "start");
        String steps = System.getProperty("start.steps", "wait:3");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            int colon = step.indexOf(':');
            String verb = colon < 0 ? step : step.substring(0, colon);
            String arg = colon < 0 ? "" : step.substring(colon + 1);
            switch (verb) {
                case "wait":
                    app.run((long) (Double.parseDouble(arg) * 1000));
                    break;
                case "type":
                    int eq = arg.indexOf('=');
                    app.type(arg.substring(0, eq), arg.substring(eq + 1));
                    break;
                case "click":
                    app.click(arg).run(1000);
                    break;
                case "back":
                    app.back().run(500);
                    break;
                default:
                    throw new IllegalArgumentException("unknown step " + step);
            }
            show(app, step);
        }
    }

    private void show(AppDriver app, String step) throws Exception {
        File png = new File(String.format("target/start/%02d.png", shot++));
        app.screenshot(png);
        System.out.println("== " + step + " -> " + app.current().getClass().getName() + "  (" + png + ")");
        System.out.println("   " + String.join(" | ", app.texts(true)));
    }
}
