package com.pax.dal;

/**
 * Stand-in for the terminal's DAL interface, which the terminal provides. The library only holds
 * it and tests it for null, so it has no members here.
 */
public interface IDAL {
}
