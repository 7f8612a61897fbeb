// Stand-in for Cobblemon 1.6's player extension functions of com.cobblemon.mod.common.util (PlayerExtensions.kt), written for Mike Skills from its callers.
package com.cobblemon.mod.common.util

import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore
import com.cobblemon.mod.common.battles.BattleRegistry
import net.minecraft.server.level.ServerPlayer

/** The player's party. */
fun ServerPlayer.party(): PlayerPartyStore = PlayerPartyStore.forPlayer(uuid)

/** True while the player takes part in a battle. */
fun ServerPlayer.isInBattle(): Boolean = BattleRegistry.getBattleByParticipatingPlayer(this) != null
