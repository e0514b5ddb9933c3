/*
 * Signs every outbound SOAP message of this client with an XML signature placed in the SOAP
 * header, and lets inbound messages and faults pass unchanged. The keystore is loaded once in a
 * constructor. For each outbound message, handleMessage reads the first UserId element of the
 * body, and its text picks the signing key through retrieveKey. addSignature then builds a SHA-256
 * digest reference to the body, signs it with RSA-SHA256 and traces the signed bytes. Any failure
 * while signing stops the send with a WebServiceException.
 */
package de.selvinor.jaxws.securitypriceservice;

import de.selvinor.diagnosis.AbstractTracer;
import de.selvinor.diagnosis.LogLevel;
import de.selvinor.diagnosis.Traceable;
import de.selvinor.diagnosis.TracerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.crypto.MarshalException;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.namespace.QName;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SignatureHandler implements SOAPHandler<SOAPMessageContext>, Traceable {

    /**
     * The passwords of the keystore and of its keys are settings of the client, given as system
     * properties.
     */
    public final static String STORE_PASS = System.getProperty("de.selvinor.jaxws.securitypriceservice.store_pass");
    /**
     * The same key password is used for every alias. If either property is unset, the field is
     * null and the toCharArray call in the constructors or in retrieveKey throws a
     * NullPointerException.
     */
    public final static String KEY_PASS = System.getProperty("de.selvinor.jaxws.securitypriceservice.key_pass");
    /**
     * The relative path is resolved against the working directory, so it points to the parent of
     * the directory the client runs in.
     */
    public final static String KEYSTORE_PATH = ".." + File.separator + "mykeystore.jks";
    /**
     * getInstance can throw KeyStoreException, which the constructors pass on through their
     * GeneralSecurityException clause.
     */
    private final KeyStore keyStore = KeyStore.getInstance("JKS");

    public SignatureHandler() throws GeneralSecurityException, IOException {
        // Try-with-resources closes the file even when load fails on a wrong store password or a
        // corrupt file.
        try (FileInputStream inputStream = new FileInputStream(KEYSTORE_PATH)) {
            this.keyStore.load(inputStream, STORE_PASS.toCharArray());
        }
    }

    public SignatureHandler(File keystoreFile) throws GeneralSecurityException, IOException {
        try (FileInputStream inputStream = new FileInputStream(keystoreFile)) {
            this.keyStore.load(inputStream, STORE_PASS.toCharArray());
        }
    }

    /**
     * Looks up the alias with KEY_PASS. A missing alias makes getEntry return null, which is
     * turned into a KeyStoreException. An alias that holds a certificate or a secret key fails the
     * cast with a ClassCastException instead.
     */
    private KeyStore.PrivateKeyEntry retrieveKey(String alias) throws GeneralSecurityException {
        AbstractTracer tracer = getCurrentTracer();
        tracer.entry("KeyStore.PrivateKeyEntry", this, "retrieveKey(String alias)");

        try {
            KeyStore.PasswordProtection passwordProtection = new KeyStore.PasswordProtection(KEY_PASS.toCharArray());
            KeyStore.Entry keyEntry = this.keyStore.getEntry(alias, passwordProtection);
            if (keyEntry == null) {
                throw new KeyStoreException("No key for the alias '" + alias + "'.");
            }

            return (KeyStore.PrivateKeyEntry) keyEntry;
        } finally {
            tracer.wayout();
        }
    }

    @Override
    public Set<QName> getHeaders() {
        // The handler claims no header blocks, so it adds nothing to the runtime's mustUnderstand
        // checks.
        return Collections.emptySet();
    }

    @Override
    public boolean handleMessage(SOAPMessageContext messageContext) {
        AbstractTracer tracer = getCurrentTracer();
        tracer.entry("boolean", this, "handleMessage(SOAPMessageContext messageContext)");

        try {
            tracer.out().printfIndentln("%s = %b", MessageContext.MESSAGE_OUTBOUND_PROPERTY, messageContext.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY));
            // The runtime sets this property on every message, and the unboxing depends on that.
            boolean outbound = (Boolean) messageContext.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);
            if (outbound) {
                SOAPMessage soapRequest = messageContext.getMessage();
                try {
                    SOAPHeader soapHeader = soapRequest.getSOAPHeader();
                    SOAPBody soapBody = soapRequest.getSOAPBody();
                    // Only the first UserId in this namespace counts. For example, a body
                    // containing UserId with text demo makes the handler sign with the key stored
                    // under the alias demo.
                    Node userIdNode = soapBody.getElementsByTagNameNS("http://securityprices.example/SecurityPriceService", "UserId").item(0);
                    if (userIdNode == null) {
                        throw new SOAPException("No UserId element found.");
                    }
                    String userId = userIdNode.getTextContent();
                    addSignature(soapHeader, userId);
                } catch (SOAPException | GeneralSecurityException | MarshalException | XMLSignatureException ex) {
                    tracer.logException(LogLevel.ERROR, ex, getClass(), "handleMessage(SOAPMessageContext messageContext)");
                    // The message is not sent unsigned.
                    throw new WebServiceException("Signing failed.", ex);
                }
            }

            // Returning true lets the handler chain go on, both for inbound messages and for
            // signed outbound ones.
            return true;
        } finally {
            tracer.wayout();
        }
    }

    @Override
    public boolean handleFault(SOAPMessageContext messageContext) {
        // Faults go on without a signature.
        return true;
    }

    @Override
    public void close(MessageContext context) {
    }

    /**
     * The digest input streams are only filled because addSignature turns on reference caching
     * before it signs. The bytes are decoded with the platform default charset, so the trace may
     * differ from the digested octets.
     */
    private void traceReferences(List<?> references) {
        AbstractTracer tracer = getCurrentTracer();
        tracer.entry("void", this, "traceReferences(List<?> references)");

        try {
            Iterator iter = references.iterator();
            while (iter.hasNext()) {
                Reference reference = (Reference) iter.next();
                try (InputStream inputStream = reference.getDigestInputStream()) {
                    try (InputStreamReader inputStreamReader = new InputStreamReader(inputStream)) {
                        try (BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
                            for (String line; (line = bufferedReader.readLine()) != null;) {
                                tracer.out().printfIndentln("%s", line);
                            }
                        }
                    }
                }
            }
        } catch (IOException ex) {
            // The error is only logged, so a tracing failure does not undo or block the already
            // signed message.
            tracer.logException(LogLevel.ERROR, ex, getClass(), "traceReferences(List<?> references)");
        } finally {
            tracer.wayout();
        }
    }

    private void addSignature(Element soapHeader, String userId) throws NoSuchAlgorithmException, InvalidAlgorithmParameterException, MarshalException, XMLSignatureException, GeneralSecurityException {
        AbstractTracer tracer = getCurrentTracer();
        tracer.entry("void", this, "addSignature(Element soapHeader, String userId)");

        try {
            XMLSignatureFactory xmlSignatureFactory = XMLSignatureFactory.getInstance();
            DigestMethod digestMethod = xmlSignatureFactory.newDigestMethod("http://www.w3.org/2001/04/xmlenc#sha256", null);
            // The reference is an XPointer to the Body using the S prefix, and the dereferencer
            // set below resolves it.
            Reference reference = xmlSignatureFactory.newReference("#xpointer(/S:Envelope/S:Body)", digestMethod);
            // Inclusive canonicalization with comments, so comments in the signed content are part
            // of the digest.
            CanonicalizationMethod canonicalizationMethod = xmlSignatureFactory.newCanonicalizationMethod("http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments", (C14NMethodParameterSpec) null);
            SignatureMethod signatureMethod = xmlSignatureFactory.newSignatureMethod("http://www.w3.org/2001/04/xmldsig-more#rsa-sha256", null);
            SignedInfo signedInfo = xmlSignatureFactory.newSignedInfo(canonicalizationMethod, signatureMethod, Collections.singletonList(reference));
            // No KeyInfo is given, so the signature names no key or certificate, and a verifier
            // must find the key some other way.
            XMLSignature xmlSignature = xmlSignatureFactory.newXMLSignature(signedInfo, null);
            // With the header as parent, the Signature element is added as the last child of the
            // SOAP header.
            DOMSignContext domSignContext = new DOMSignContext(retrieveKey(userId).getPrivateKey(), soapHeader);
            domSignContext.setURIDereferencer(new ClientSoapBodyDereferencer());
            // Caching keeps the canonicalized bytes of each reference so that traceReferences can
            // read them after signing.
            domSignContext.setProperty("javax.xml.crypto.dsig.cacheReference", Boolean.TRUE);
            // Signing digests the dereferenced body and computes the RSA value over SignedInfo. It
            // also writes the Signature element into the header in place.
            xmlSignature.sign(domSignContext);
            List<?> references = xmlSignature.getSignedInfo().getReferences();
            traceReferences(references);
        } finally {
            tracer.wayout();
        }
    }

    @Override
    public AbstractTracer getCurrentTracer() {
        return TracerFactory.getInstance().getCurrentPoolTracer();
    }

}
