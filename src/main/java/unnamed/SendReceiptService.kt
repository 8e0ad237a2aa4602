package unnamed

import javax.inject.Inject

/** Надсилання квитанції; шлюз не має такого методу, тож платіжна модель лише отримує сервіс. */
class SendReceiptService @Inject constructor()
