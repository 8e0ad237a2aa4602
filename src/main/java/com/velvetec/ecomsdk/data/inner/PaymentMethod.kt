/*
 * Names the five payment flows: card, Google Pay, token, card saving and bills card saving.
 */
package com.velvetec.ecomsdk.data.inner

enum class PaymentMethod { Card, GPay, Token, SaveCard, SaveCardBills }
