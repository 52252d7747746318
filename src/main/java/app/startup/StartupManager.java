/*
 * Runs the initializers listed in the manifest metadata, each after its dependencies and at most
 * once per manager. discoverInitializers collects the Initializer classes whose metadata value
 * matches a string resource, then feeds each to initializeComponent, which builds dependencies
 * depth first, calls create and caches the result in initialized. A separate in-progress set
 * passed down the recursion detects cycles, and getInstance hands every caller the same manager
 * and cache.
 */
package app.startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import androidx.startup.Initializer;
import androidx.startup.StartupException;

import authenticator.passkey.two.factor.authentication.otp.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Discovers the initializers declared in the manifest metadata and initializes them
 * together with their dependencies.
 */
public final class StartupManager {
    /**
     * Monitor for the double-checked creation in getInstance.
     */
    public static final Object lock = new Object();
    public final Context appContext;
    public final HashSet initializing;
    /**
     * Maps each initializer class to the value its create returned; a hit returns that value
     * without running create again.
     */
    public final HashMap initialized;
    /**
     * Volatile so a thread that skips the lock still sees a fully constructed manager.
     */
    public static volatile StartupManager instance;
    public StartupManager(Context context) {
        this.appContext = context.getApplicationContext();
        this.initializing = new HashSet();
        this.initialized = new HashMap();
    }
    public static StartupManager getInstance(Context context) {
        if (StartupManager.instance == null) {
            Object monitor = StartupManager.lock;
            synchronized(monitor) {
                if(StartupManager.instance == null) {
                    StartupManager.instance = new StartupManager(context);
                }
            }
        }
        return instance;
    }
    public final void discoverInitializers(Bundle metadata) {
        String startupValue = this.appContext.getString(R.string.androidx_startup);
        // Let's attempt to discover `Initializer` instances defined in the manifest.
        Bundle metadataList = metadata;
        if (metadataList != null) {
            try {
                Class clazz = null;
                // In-progress set for cycle detection, shared by every top-level call below; a
                // finished chain removes what it added.
                HashSet initializers = new HashSet();
                Iterator keyIterator = metadataList.keySet().iterator();
                while (keyIterator.hasNext()) {
                    // if the metadata value corresponds to a `Initializer`, record the class.
                    String key = (String)keyIterator.next();

                    // The key is taken as a class name only when its value equals the startup
                    // string; Class.forName then fails with ClassNotFoundException, wrapped into
                    // StartupException, if no such class exists.
                    if (startupValue.equals(metadataList.getString(key, null))) {
                        clazz = Class.forName(key);
                        if (Initializer.class.isAssignableFrom(clazz)) {
                            this.initializing.add(clazz);
                        }
                    }
                }

                // Now that we have collected all the initializer components, let's initialize them.
                Iterator discoveredIterator = this.initializing.iterator();
                while (discoveredIterator.hasNext()) {
                    Class component = (Class)discoveredIterator.next();
                    this.initializeComponent(component, initializers);
                }
            } catch (ClassNotFoundException classNotFoundException) {
                throw new StartupException(classNotFoundException);
            }
        }
    }
    public final Object initializeComponent(Class componentClass, HashSet initializing) {
        boolean tracing = androidx.tracing.Trace.isEnabled();
        try {
            if (tracing) {
                Trace.beginSection(componentClass.getSimpleName());
            }
            // If we are already initializing the `Initializer`, a cycle has been detected.
            if (initializing.contains(componentClass)) {
                String errorMessage = String.format("Cannot initialize %s. Cycle detected.", componentClass.getName());
                throw new IllegalStateException(errorMessage);
            }

            Object component = null;
            // Short-circuit if we have already initialized the component.
            if (this.initialized.containsKey(componentClass)) {
                component = this.initialized.get(componentClass);
            }
            else {
                // Record our intention to initialize the `Initializer`.
                initializing.add(componentClass);

                try {
                    // Needs a no-argument constructor; a missing or failing one ends in the catch
                    // below as a StartupException.
                    Initializer initializer =
                            (Initializer) componentClass.getDeclaredConstructor().newInstance();
                    // Initialize all dependencies for the current `Initializer`
                    // and pass each dependency to the current `Initializer`.
                    List dependencies = initializer.dependencies();
                    if (!dependencies.isEmpty()) {
                        Iterator dependencyIterator = dependencies.iterator();
                        while (dependencyIterator.hasNext()) {
                            Class dep = (Class)dependencyIterator.next();
                            if(!this.initialized.containsKey(dep)) {
                                // Cycle example: A depends on B and B on A. A enters the
                                // in-progress set, then B does, and B asks for A; A is found in
                                // the set, IllegalStateException is thrown, and the catch blocks
                                // in B and then A each wrap it in StartupException.
                                this.initializeComponent(dep, initializing);
                            }
                        }
                    }

                    // Runs only after the loop, so every dependency's value is already in
                    // initialized when create is called.
                    component = initializer.create(appContext);
                    // Removing before caching leaves the in-progress set holding only the classes
                    // still on the call stack.
                    initializing.remove(componentClass);
                    initialized.put(componentClass, component);
                }
                catch(Throwable throwable) {
                    throw new StartupException(throwable);
                }
            }
            return component;
        }
        finally {
            Trace.endSection();
        }
    }
}
