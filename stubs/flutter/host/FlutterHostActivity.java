/*
 * Stand-in for the Flutter engine's host activity (the engine is not served by a registry). It
 * draws nothing and runs no Dart: onCreate creates the engine's messenger and hands it to
 * configureEngine, where the app registers its channels.
 */
package host;

import android.app.Activity;
import android.os.Bundle;

import channel.Messenger;

public class FlutterHostActivity extends Activity {
    public Messenger messenger;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messenger = new Messenger();
        configureEngine(messenger);
    }

    public void configureEngine(Messenger messenger) {
    }
}
