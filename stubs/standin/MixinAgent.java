// Stand-in for the Fabric loader's Mixin bootstrap: a java agent that starts the real Mixin library with the mixin
// configs that fabric.mod.json names, and weaves their mixins into the game's classes as they load.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.objectweb.asm.ClassReader;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent {
    private static final Logger LOGGER = Logger.getLogger("MixinAgent");

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        MixinBootstrap.init();
        try (InputStreamReader modJson = new InputStreamReader(
                ClassLoader.getSystemResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            for (JsonElement config : JsonParser.parseReader(modJson).getAsJsonObject().getAsJsonArray("mixins")) {
                // Only plain string entries work here; Fabric also accepts objects with "config"
                // and "environment", which getAsString rejects.
                Mixins.addConfiguration(config.getAsString());
            }
        }
        // The stand-in runs the server and its players' clients in one process, so the client mixins apply too.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        MixinStandInService.phaseConsumer.accept(MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = MixinStandInService.transformerFactory.createTransformer();
        // Mixin makes new classes of a mixin's inner classes; the class loader must define them, as Fabric's does.
        instrumentation.redefineModule(ClassLoader.class.getModule(), Set.of(), Map.of(),
                Map.of("java.lang", Set.of(MixinAgent.class.getModule())), Set.of(), Map.of());
        Method defineClass = ClassLoader.class.getDeclaredMethod("defineClass", String.class, byte[].class, int.class, int.class);
        defineClass.setAccessible(true);

        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain,
                                    byte[] bytes) {
                // The mixins of this mod target the game's classes only.
                if (name == null || !name.startsWith("net/minecraft/")) {
                    return null;
                }
                try {
                    String className = name.replace('/', '.');
                    byte[] woven = transformer.transformClassBytes(className, className, bytes);
                    ClassReader reader = new ClassReader(woven);
                    char[] buffer = new char[reader.getMaxStringLength()];
                    for (int item = 1; item < reader.getItemCount(); item++) {
                        int offset = reader.getItem(item);
                        String referenced = offset > 0 && woven[offset - 1] == 7 ? reader.readUTF8(offset, buffer) : "";
                        if (referenced.startsWith(name + "$") && loader.getResource(referenced + ".class") == null) {
                            String generatedName = referenced.replace('/', '.');
                            byte[] generated = transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), generatedName);
                            defineClass.invoke(loader, generatedName, generated, 0, generated.length);
                        }
                    }
                    return woven;
                } catch (Throwable e) {
                    LOGGER.log(Level.SEVERE, "Mixin could not be applied to " + name, e);
                    // The JVM drops a transformer's exception; bytes that are no class make the load fail instead.
                    return new byte[0];
                }
            }
        });
    }
}
