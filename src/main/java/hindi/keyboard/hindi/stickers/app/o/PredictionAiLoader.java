/*
 * Starts installing the dynamically delivered module by name through Play's split-install API,
 * then loads prediction classes from that module by reflection. init must run first: it creates
 * the shared manager that isModuleInstalled checks, and it starts the install without waiting for
 * it to finish. createSuggestionProvider returns a new TextPredictor on each call, while
 * getPredictionAi caches one PredictionAi until releasePredictionAi clears it. Both return null
 * when the class can't be loaded or instantiated.
 */
package hindi.keyboard.hindi.stickers.app.o;

import android.content.Context;

import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallRequest;

import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.y.PredictionAi;
import hindi.keyboard.hindi.stickers.app.y.TextPredictor;

public class PredictionAiLoader
{
    private static PredictionAi predictionAi;
    private static String moduleName = "Tenserflow";
    private static SplitInstallManager manager;
    private final static String TAG = "PredictionAiLoader";

    public static void init(Context context)
    {
        manager = SplitInstallManagerFactory.create(context);
        SplitInstallRequest request = SplitInstallRequest.newBuilder()
                .addModule(moduleName)
                .build();

        // Returns at once; the install runs in the background, so the module may still be missing
        // right after init.
        manager.startInstall(request);

    }

    public static boolean isModuleInstalled()
    {
        // Returns false before init, while manager is still null.
        return manager != null && manager.getInstalledModules().contains(moduleName);
    }

    // The implementations live in the dynamically delivered module, so they are loaded by name.
    public static TextPredictor createSuggestionProvider()
    {
        try
        {
            return (TextPredictor) Class.forName("hindi.keyboard.hindi.stickers.app.tenserflow.a.b").newInstance();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public static PredictionAi getPredictionAi()
    {
        try
        {
            // The outer check skips locking once an instance is cached. The inner check, taken
            // under the class lock, keeps two threads from both creating an instance.
            if (predictionAi == null)
            {
                synchronized (PredictionAiLoader.class)
                {
                    if (predictionAi == null)
                    {
                        Logger.d(TAG, "Creating PredictionAI class instance");
                        predictionAi =  (PredictionAi) Class.forName("hindi.keyboard.hindi.stickers.app.tenserflow.b.b").newInstance();
                    }
                }
            }
            return predictionAi;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public static void releasePredictionAi()
    {
        Logger.d(TAG, "Killing PredictionAI class instance");
        // The next getPredictionAi call builds a fresh instance.
        predictionAi = null;
    }
}
