/*
 * Shows short toasts from any thread by handing the work to the executor's main executor. One
 * shared Toast is reused, so a new message replaces the current text rather than queueing another
 * toast. The singleton holds the WindowManager used to detach a toast still on screen before it is
 * shown again. Both showToast overloads follow the same steps; show simply forwards to the String
 * form.
 */
package hindi.keyboard.hindi.stickers.app.util;

import android.content.Context;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.StringRes;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

public class ToastManager {

    private static ToastManager instance;
    private final WindowManager windowManager;
    /**
     * Static and shared by both overloads. It is made on first use with the application context
     * and only has its text changed afterwards, so every message uses LENGTH_SHORT.
     */
    private static Toast toast;

    private ToastManager() {
        windowManager = (WindowManager) BobbleApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public synchronized static ToastManager getInstance() {
        if (instance == null) {
            instance = new ToastManager();
        }
        return instance;
    }

    public void showToast(@StringRes final int textResourceId) {
        // The runnable only holds the application weakly and skips the toast if that reference has
        // been cleared by the time it runs.
        final WeakReference<Context> weakReference = new WeakReference<>(BobbleApp.getInstance());
        // All toast work is queued on this executor, so the caller returns before the toast
        // appears and messages are handled in submission order.
        Executor executor = ExecutorSingleton.getInstance().getSupplier().getMainExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (weakReference.get() != null){
                        Context context = weakReference.get();
                        final String text = context.getString(textResourceId);

                        if (toast == null) {
                            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                        } else {
                            // The resource id is resolved again by the toast; the text looked up
                            // above is only used when the toast is first created.
                            toast.setText(textResourceId);
                        }

                        // A toast still attached and visible is detached from the window first so
                        // show() can display it again at once (a text toast of an app targeting API 30+ has no view).
                        if (toast.getView() != null && toast.getView().getWindowToken() != null && toast.getView().isShown()) {
                            try {
                                windowManager.removeView(toast.getView());
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }

                        toast.show();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    public void showToast(final String message) {

        final WeakReference<Context> weakReference = new WeakReference<>(BobbleApp.getInstance());
        Executor executor = ExecutorSingleton.getInstance().getSupplier().getMainExecutor();


        executor.execute(new Runnable() {
            @Override
            public void run() {
                try{
                    if (weakReference.get() != null){
                        Context context = weakReference.get();
                        if (toast == null) {
                            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                        } else {
                            toast.setText(message);
                        }

                        // Same detach-then-show step as the resource-id overload.
                        if (toast.getView() != null && toast.getView().getWindowToken() != null && toast.getView().isShown()) {
                            try {
                                windowManager.removeView(toast.getView());
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }

                        toast.show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Plain alias for showToast(String), with the same asynchronous behaviour.
     */
    public void show(final String message) {
        showToast(message);
    }
}
