/*
 * Routes KubeJS event dispatch through OverlayGates. At the head of EventHandlerContainer.handle
 * the event is passed to OverlayGates.beginEvent. Every read of the container's handler field
 * inside handle is then replaced by OverlayGates.handlerFor(self). Because the head injection runs
 * first, beginEvent has already seen the current event before any handler is fetched.
 */
package com.evlazo.eoptickfix.mixin.client;

import com.evlazo.eoptickfix.OverlayGates;

import dev.latvian.mods.kubejs.event.EventExceptionHandler;
import dev.latvian.mods.kubejs.event.EventHandlerContainer;
import dev.latvian.mods.kubejs.event.EventJS;
import dev.latvian.mods.kubejs.event.EventResult;
import dev.latvian.mods.kubejs.event.IEventHandler;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = EventHandlerContainer.class, remap = false)
public abstract class EventHandlerContainerMixin {

    @Inject(method = "handle", at = @At("HEAD"), remap = false)
    private void eoptickfix$begin(EventJS event, EventExceptionHandler exceptionHandler,
                                  CallbackInfoReturnable<EventResult> cir) {
        OverlayGates.beginEvent(event);
    }

    /**
     * Only GETFIELD reads of handler inside handle are redirected. Writes to the field, and reads
     * in other methods, still use the real field.
     */
    @Redirect(
            method = "handle",
            at = @At(value = "FIELD",
                    target = "Ldev/latvian/mods/kubejs/event/EventHandlerContainer;handler:"
                            + "Ldev/latvian/mods/kubejs/event/IEventHandler;",
                    opcode = Opcodes.GETFIELD,
                    remap = false),
            remap = false
    )
    private IEventHandler eoptickfix$handler(EventHandlerContainer self) {
        return OverlayGates.handlerFor(self);
    }
}
