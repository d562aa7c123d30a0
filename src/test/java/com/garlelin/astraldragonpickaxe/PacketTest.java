package com.garlelin.astraldragonpickaxe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlelin.astraldragonpickaxe.item.PickaxeData;
import com.garlelin.astraldragonpickaxe.network.ModNetwork;
import com.garlelin.astraldragonpickaxe.network.OreExcavationModePacket;
import com.garlelin.astraldragonpickaxe.network.RebindGuidePacket;
import com.garlelin.astraldragonpickaxe.network.ResonanceModePacket;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** The three mode packets, sent from the client through the mod's channel. */
class PacketTest {

    @Test
    void rebindGuidePacketMovesTheGuideTarget() {
        TestHost.start();
        ItemStack pickaxe = TestHost.givePickaxe(0);
        BlockPos pos = new BlockPos(2, 64, 5);
        TestHost.level.m_7731_(pos, Blocks.f_50069_.m_49966_(), 3);

        ModNetwork.CHANNEL.sendToServer(new RebindGuidePacket(pos));

        assertEquals(pos, PickaxeData.getGuideTarget(pickaxe).orElseThrow());
        assertTrue(TestHost.player.messages.get(TestHost.player.messages.size() - 1).getString().contains("Guide"));
    }

    @Test
    void resonancePacketMakesTheNextBreakMineTheVein() {
        TestHost.start();
        TestHost.givePickaxe(0);
        TestHost.fill(Blocks.f_50069_, -2, 62, 1, 2, 66, 4);
        List<BlockPos> vein = List.of(new BlockPos(0, 64, 2), new BlockPos(0, 65, 2), new BlockPos(1, 65, 2));
        vein.forEach(pos -> TestHost.level.m_7731_(pos, Blocks.COAL_ORE.m_49966_(), 3));

        ModNetwork.CHANNEL.sendToServer(new ResonanceModePacket(true));
        TestHost.player.breakBlock(vein.get(0));
        TestHost.tick(20);

        vein.forEach(pos -> assertTrue(TestHost.level.m_8055_(pos).m_60795_(), pos.toString()));
        assertEquals(Blocks.f_50069_, TestHost.level.m_8055_(new BlockPos(0, 64, 3)).m_60734_());
    }

    @Test
    void oreExcavationPacketLeavesTheBreakToTheHostAndOnlyCreditsXp() {
        TestHost.start();
        ItemStack pickaxe = TestHost.givePickaxe(50);
        PickaxeData.setSelectedAoe(pickaxe, 3);
        TestHost.fill(Blocks.f_50069_, -2, 62, 1, 2, 66, 4);

        ModNetwork.CHANNEL.sendToServer(new OreExcavationModePacket(true));
        TestHost.player.breakBlock(new BlockPos(0, 65, 1));
        TestHost.tick(20);

        assertTrue(TestHost.level.m_8055_(new BlockPos(0, 65, 1)).m_60795_());
        assertEquals(Blocks.f_50069_, TestHost.level.m_8055_(new BlockPos(1, 65, 1)).m_60734_());
        assertEquals(1, PickaxeData.getXp(pickaxe));
    }
}
