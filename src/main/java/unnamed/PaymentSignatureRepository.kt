package unnamed

/** Підпис платежу, який шлюз перевіряє в запиті оплати. */
interface PaymentSignatureRepository {
    suspend fun sign(amount: Double, merchantLogin: String, billTime: String, orderId: String?): String
}
