/*
 * Immutable amount in fen backed by BigDecimal; multiply returns a new value, so 600 fen times 1.5
 * gives 900.0 fen and leaves the original unchanged.
 */
package com.belsanex.cn.ganga.base;

import java.math.BigDecimal;

/**
 * An amount in RMB fen.
 */
public final class SFMoney {
	private final BigDecimal fen;

	private SFMoney(BigDecimal fen) {
		this.fen = fen;
	}

	public static SFMoney createFromRMBFen(BigDecimal fen) {
		return new SFMoney(fen);
	}

	public SFMoney multiply(BigDecimal factor) {
		return new SFMoney(fen.multiply(factor));
	}

	public BigDecimal valueOfRMBFen() {
		return fen;
	}
}
