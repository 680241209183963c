// Stand-in for the Leopard FPS SDK (com.leopard.api.FpsConfig): capture settings; the stand-in
// reader takes any.
package com.leopard.api;

public class FpsConfig {

    public FpsConfig() {
    }

    public FpsConfig(int fingerType, byte timeout) {
    }
}
