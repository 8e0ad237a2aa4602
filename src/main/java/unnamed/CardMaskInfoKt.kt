/*
 * Renders a card block: a full-width title, a hint line, then a row that holds the masked card
 * number in the remaining width and, when the number's detected type has an icon, that icon. The
 * function first works out from the changed and default flags whether it can skip. If it cannot,
 * it builds a Column node and a nested Row node by hand through the composer. At the end it
 * registers a restart lambda holding the same arguments so Compose can rerun this call on its own.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.materializerOf
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvetec.ecomsdk.R

fun CardMaskInfo(
    changedFlags: Int,
    defaultFlags: Int,
    composer: Composer?,
    modifier: Modifier?,
    cardMask: String
    ) {
    var modifierMod = modifier
    val composerV2 = composer!!.startRestartGroup(2123588185)
    // Bits 1-3 describe modifier: a default (defaultFlags bit 1) is marked 6, an already known
    // state is kept, and otherwise the composer compares it and marks 4 if it changed or 2 if it
    // is the same.
    val flags = if ((defaultFlags and 1) != 0) {
        changedFlags or 6
    } else if ((changedFlags and 14) == 0) {
        changedFlags or if (composerV2.changed(modifierMod)) 4 else 2
    } else {
        changedFlags
    }
    // Uses the same scheme three bits higher for cardMask: 48 for a default, 32 if changed, 16 if
    // unchanged.
    val _dirty = if ((defaultFlags and 2) != 0) {
        flags or 48
    } else if ((changedFlags and 112) == 0) {
        flags or if (composerV2.changed(cardMask)) 32 else 16
    } else {
        flags
    }
    // 91 picks the force bit and the "same" bits of both arguments, and 18 means both are
    // unchanged and nothing is forced. Example: modifier same (2) and cardMask same (16) give 18,
    // so a skipping composer jumps to the group end; a changed cardMask (32) leaves 2, so the body
    // runs.
    if ((_dirty and 91) != 18 || !composerV2.skipping) {
        if ((defaultFlags and 1) != 0) {
            // The default Modifier is substituted only when the body runs.
            modifierMod = Modifier.Companion
        }
        if (isTraceInProgress()) {
            traceEventStart(2123588185, _dirty, -1, "com.velvetec.ecomsdk.ui.components.CardMaskInfo (CardMaskInfo.kt:17)")
        }
        // A null icon resource means no image is drawn in the row below.
        val cardIcon = CardIcons.iconRes(CardIcons.detectType(cardMask))
        // The 16 dp bottom padding is appended after the caller's modifier chain.
        val modifierMod2 = modifierMod!!.padding(0.dp, 0.dp, 0.dp, 16.dp)
        // The column's measure policy and composition locals are read before its node is created
        // or reused.
        composerV2.startReplaceableGroup(-483455358)
        val columnPolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start, composerV2, 0)
        composerV2.startReplaceableGroup(-1323940314)
        val density = composerV2.consume(LocalDensity)
        val layoutDirection = composerV2.consume(LocalLayoutDirection)
        val viewConfiguration = composerV2.consume(LocalViewConfiguration)
        val constructor = ComposeUiNode.Constructor
        val materializeModifier = materializerOf(modifierMod2)
        // Nodes can only be emitted through an Applier; otherwise composition fails here.
        if (composerV2.applier !is Applier<*>) {
            invalidApplier()
        }
        composerV2.startReusableNode()
        // On first composition a new layout node is created; on recomposition the node already at
        // this slot is reused.
        if (composerV2.inserting) {
            composerV2.createNode(constructor)
        } else {
            composerV2.useNode()
        }
        composerV2.disableReusing()
        val updater = Updater.constructor_impl(composerV2)
        Updater.set_impl_2(updater, layoutDirection, ColumnContentLayout.setPolicy(ComposeUiNode, updater, columnPolicy, updater, density))
        ComposeNodeInvoker.invoke(0, materializeModifier, ComposeNodeLayout.setConfiguration(ComposeUiNode, updater, viewConfiguration, composerV2, composerV2), composerV2, 2058660585)
        val instance = ColumnScopeInstance
        TextComponents.titleText(6, 0, composerV2, Modifier.fillMaxWidth(), stringResource(R.string.transfer_sender_card_title, composerV2, 0))
        TextComponents.textBody(Modifier.padding(16.dp, 16.dp, 16.dp, 0.dp), stringResource(R.string.payment_card_number_hint, composerV2, 0), 0f, composerV2, 0, 4)
        val modifierMod3 = Modifier.padding(16.dp, 8.dp, 16.dp, 0.dp)
        // The row inside the column repeats the same node-emission sequence with a row policy and
        // 16/8/16 dp padding.
        composerV2.startReplaceableGroup(693286680)
        val rowPolicy = rowMeasurePolicy(Arrangement.Start, Alignment.Top, composerV2, 0)
        composerV2.startReplaceableGroup(-1323940314)
        val density2 = composerV2.consume(LocalDensity)
        val layoutDirection2 = composerV2.consume(LocalLayoutDirection)
        val viewConfiguration2 = composerV2.consume(LocalViewConfiguration)
        val constructor2 = ComposeUiNode.Constructor
        val materializeModifier2 = materializerOf(modifierMod3)
        if (composerV2.applier !is Applier<*>) {
            invalidApplier()
        }
        composerV2.startReusableNode()
        if (composerV2.inserting) {
            composerV2.createNode(constructor2)
        } else {
            composerV2.useNode()
        }
        composerV2.disableReusing()
        val updater2 = Updater.constructor_impl(composerV2)
        Updater.set_impl_2(updater2, layoutDirection2, ColumnContentLayout.setPolicy(ComposeUiNode, updater2, rowPolicy, updater2, density2))
        ComposeNodeInvoker.invoke(0, materializeModifier2, ComposeNodeLayout.setConfiguration(ComposeUiNode, updater2, viewConfiguration2, composerV2, composerV2), composerV2, 2058660585)
        // Weight 1 lets the text take the free width so the icon keeps its own size at the row
        // end. The flags reuse cardMask's bits because the text is also the second argument, and
        // 384 marks the third argument, the constant 16.sp, as static.
        TextComponents.textBody(with(RowScopeInstance) { Modifier.weight(1f) }, cardMask, 16.sp, composerV2, (_dirty and 112) or 384, 0)
        // This group wraps the conditional image so the slot layout stays consistent whether an
        // icon is present or not.
        composerV2.startReplaceableGroup(95049695)
        if (cardIcon != null) {
            // Content description and the other nullable options are passed as null.
            Image(painterResource(cardIcon, composerV2, 0), null as String?, null as Modifier?, null as Alignment?, null as ContentScale?, 0f, null as ColorFilter?, composerV2, 56, 124)
        }
        // The ends must mirror the starts above in reverse nesting order: image group, row groups
        // and node, then column groups and node. An unbalanced or reordered end corrupts the
        // composition's slot table.
        composerV2.endReplaceableGroup()
        composerV2.endReplaceableGroup()
        composerV2.endNode()
        composerV2.endReplaceableGroup()
        composerV2.endReplaceableGroup()
        composerV2.endReplaceableGroup()
        composerV2.endNode()
        composerV2.endReplaceableGroup()
        composerV2.endReplaceableGroup()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    } else {
        // A skipped call keeps the previously emitted nodes unchanged.
        composerV2.skipToGroupEnd()
    }
    // endRestartGroup returns null when no restart scope is needed; otherwise the scope gets a
    // lambda that replays this call with the same flags and arguments.
    val scopeUpdateScope = composerV2.endRestartGroup()
    scopeUpdateScope?.updateScope(ScopeUpdateLambda(changedFlags, defaultFlags, modifierMod, cardMask))
}
