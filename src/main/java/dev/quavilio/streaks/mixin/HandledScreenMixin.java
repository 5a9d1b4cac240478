/*
 * Adds behaviour to the target screen class: after each render pass it passes the drawing context
 * and the client instance to HUDRenderer, and at the start of each mouse click with button 0 it
 * passes the shadowed field_2787 value to GUIInteractionHandler.
 */
package dev.quavilio.streaks.mixin;

import dev.quavilio.streaks.GUIInteractionHandler;
import dev.quavilio.streaks.HUDRenderer;

import net.minecraft.class_1735;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin into HandledScreen to render streaks HUD and handle slot clicks.
 */
@Mixin(class_465.class)
public abstract class HandledScreenMixin {

	/**
	 * Shadowed so the mixin reads the target class's own field; it can be null, which the click
	 * handler checks.
	 */
	@Shadow protected class_1735 field_2787;

	@Inject(method = "render", at = @At("HEAD"), cancellable = true)
	private void onRenderStart(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
		// Don't do anything at the start
	}

	/**
	 * Injected at TAIL, so the HUD is drawn after the screen's own rendering.
	 */
	@Inject(method = "render", at = @At("TAIL"))
	private void onRenderEnd(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
		class_310 client = class_310.method_1551();
		HUDRenderer.renderHUDOnContainerScreen(context, client);
	}

	@Inject(method = "mouseClicked", at = @At("HEAD"))
	private void onMouseClicked(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
		// Check if this is a left-click with a null-safe slot reference
		if (button != 0 || field_2787 == null) {
			// Any other button or a null field_2787 returns here, and the original mouseClicked
			// still runs because this injection cancels nothing.
			return;
		}

		// Runs before the target's own click handling because of the HEAD injection.
		GUIInteractionHandler.onSlotClicked(field_2787);
	}
}
