// Stand-in for the Flutter embedding (io.flutter): an engine with no Dart VM or renderer. Like
// Flutter's own engine, creating one registers the app's plugins through
// io.flutter.plugins.GeneratedPluginRegistrant.registerWith(engine) when that class exists.
package io.flutter.embedding.engine;

import android.content.Context;
import android.graphics.SurfaceTexture;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.platform.PlatformViewRegistry;
import io.flutter.view.TextureRegistry;
import java.lang.reflect.Method;

/**
 * Builds the messenger and the view and texture registries as field initializers, so they exist
 * before the constructor creates the plugin registry and runs the registrant.
 */
public class FlutterEngine {
    private final Context applicationContext;
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PlatformViewRegistry platformViewRegistry = new PlatformViewRegistry();
    private final PluginRegistry plugins;
    private long nextTextureId;

    private final TextureRegistry textureRegistry = () -> {
        long id = nextTextureId++;
        SurfaceTexture texture = new SurfaceTexture(false);
        return new TextureRegistry.SurfaceTextureEntry() {
            @Override
            public SurfaceTexture surfaceTexture() {
                return texture;
            }

            @Override
            public long id() {
                return id;
            }

            @Override
            public void release() {
                texture.release();
            }
        };
    };

    public FlutterEngine(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        plugins = new PluginRegistry(this);
        try {
            Class<?> registrant = Class.forName("io.flutter.plugins.GeneratedPluginRegistrant");
            Method registerWith = registrant.getMethod("registerWith", FlutterEngine.class);
            registerWith.invoke(null, this);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            // An app without plugins has no registrant.
        } catch (ReflectiveOperationException e) {
            // Flutter logs a registrant that fails and carries on; here the failure's cause is
            // thrown.
            throw new IllegalStateException("GeneratedPluginRegistrant failed", e.getCause());
        }
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    public TextureRegistry getTextureRegistry() {
        return textureRegistry;
    }

    public PlatformViewRegistry getPlatformViewRegistry() {
        return platformViewRegistry;
    }

    public void destroy() {
        plugins.detachFromActivity();
        plugins.removeAll();
    }
}
