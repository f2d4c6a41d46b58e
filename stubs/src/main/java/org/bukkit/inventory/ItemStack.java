/* A stand-in for the Bukkit API, not the real one: an amount of one item id. */
package org.bukkit.inventory;

public class ItemStack {
    private final int type;
    private final int amount;

    public ItemStack(int type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public int getTypeId() {
        return type;
    }

    public int getAmount() {
        return amount;
    }
}
