// Stand-in for the Leopard FPS SDK (com.leopard.api.Setup): the library set-up that FPS is built
// with (GlobalPool.setupInstance); the stand-in needs none.
package com.leopard.api;

public class Setup {
}
