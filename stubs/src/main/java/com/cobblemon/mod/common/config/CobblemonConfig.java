// Stand-in for Cobblemon 1.6's com.cobblemon.mod.common.config.CobblemonConfig, written for Mike Skills from its callers.
package com.cobblemon.mod.common.config;

public class CobblemonConfig {
    /** One wild Pokémon in shinyRate is shiny. */
    private float shinyRate = 8192f;

    public float getShinyRate() { return shinyRate; }

    public void setShinyRate(float shinyRate) { this.shinyRate = shinyRate; }
}
