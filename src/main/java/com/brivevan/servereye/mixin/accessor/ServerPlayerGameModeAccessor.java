/*
 * Exposes two private fields of class_3225 to mixin code, field_14008 as the class_3222 and
 * field_14005 as the current class_1934; ServerPlayerGameModeMixin reads them by casting itself to
 * this interface.
 */
package com.brivevan.servereye.mixin.accessor;

import net.minecraft.class_1934;
import net.minecraft.class_3222;
import net.minecraft.class_3225;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_3225.class)
public interface ServerPlayerGameModeAccessor {
    @Accessor("field_14008")
    class_3222 getPlayer();

    @Accessor("field_14005")
    class_1934 getCurrentGameMode();
}
