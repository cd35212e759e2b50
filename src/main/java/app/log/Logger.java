package app.log;

import java.util.ArrayList;

/**
 * Sistema central de logs.
 * Cada implementação define um modo de exibir os logs.
 */
public abstract class Logger {
	/**
	 * Every registered logger gets every message. With the list empty, nothing is formatted or
	 * shown.
	 */
	public static final ArrayList<Logger> loggers = new ArrayList<Logger>();

	/**
	 * Exibe uma mensagem de erro
	 * 
	 * @param customMessage
	 *            descrição textual que deve acompanhar o erro
	 * @param args
	 *            outros parâmetros que podem ser representados na
	 *            customMessage no formato de String.format
	 */
	public static void logError(String customMessage, Object... args) {
		// String.format runs once per registered logger. A format that doesn't match its args
		// throws in the caller.
		for (Logger l : loggers)
			l.error(null, String.format(customMessage, args));
	}

	/**
	 * Exibe um aviso
	 * 
	 * @param customMessage
	 *            o texto a ser mostrado
	 * @param args
	 *            outros parâmetros que podem ser representados na
	 *            customMessage no formato de String.format
	 */
	public static void logWarn(String customMessage, Object... args) {
		for (Logger l : loggers)
			l.warn(String.format(customMessage, args));
	}

	/**
	 * Exibe uma informação útil de depuração
	 * 
	 * @param customMessage
	 *            o texto a ser mostrado
	 * @param args
	 *            outros parâmetros que podem ser representados na
	 *            customMessage no formato de String.format
	 */
	public static void logDebug(String customMessage, Object... args) {
		for (Logger l : loggers)
			l.debug(String.format(customMessage, args));
	}

	/**
	 * Exibe uma mensagem qualquer com informações úteis
	 * 
	 * @param customMessage
	 *            o texto a ser mostrado
	 * @param args
	 *            outros parâmetros que podem ser representados na
	 *            customMessage no formato de String.format
	 */
	public static void logInfo(String customMessage, Object... args) {
		for (Logger l : loggers)
			l.info(String.format(customMessage, args));
	}

	/**
	 * Implementations get the message already formatted, with no format arguments left to apply.
	 */
	public abstract void info(String message);

	public abstract void error(Throwable throwable, String message);

	public abstract void debug(String message);

	public abstract void warn(String message);
}
