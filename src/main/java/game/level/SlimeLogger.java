/*
 * Routes each Logger level to the matching Android Log call under the fixed tag "Slime". Errors
 * pass the throwable along, so its stack trace is logged.
 */
package game.level;

import android.util.Log;

import app.log.Logger;

/**
 * Логгер, выводящий сообщения в Android Log
 */
public class SlimeLogger extends Logger {
    @Override
    public void error(Throwable err, String msg) {
        Log.e("Slime", msg, err);
    }

    @Override
    public void debug(String msg) {
        Log.d("Slime", msg);
    }

    @Override
    public void warn(String msg) {
        Log.w("Slime", msg);
    }

    @Override
    public void info(String msg) {
        Log.i("Slime", msg);
    }
}
